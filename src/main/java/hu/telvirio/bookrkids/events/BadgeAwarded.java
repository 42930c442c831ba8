/*
 * Holds one integer badge id, set by the constructor and only readable afterwards.
 */
package hu.telvirio.bookrkids.events;

public class BadgeAwarded
{
    private int badgeId = 0;
    
    public BadgeAwarded(int id)
    {
        badgeId = id;
    }
    
    public int getBadgeId()
    {
        return badgeId;
    }
}

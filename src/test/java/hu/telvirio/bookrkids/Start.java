package hu.telvirio.bookrkids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric as a launcher would, against the API stand-in, until
 * the store shows, then saves a picture of the screen to target/screen.png and prints the shelf
 * titles. Run with: mvn test-compile exec:exec@start
 */
public class Start {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Launcher.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    public static class Launcher extends AppDriver {
        @Test public void start() throws Exception {
            launchStore();
            idle(3000);
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1280, 800);
            Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            RecyclerView shelves = (RecyclerView) activity.findViewById(R.id.categorylist);
            for (int i = 0; i < shelves.getChildCount(); i++) {
                View title = shelves.getChildAt(i).findViewById(R.id.categoryTitle);
                System.out.println("Shelf: " + ((android.widget.TextView) title).getText());
            }
            System.out.println("Screen saved to target/screen.png");
            stopApi();
        }
    }
}

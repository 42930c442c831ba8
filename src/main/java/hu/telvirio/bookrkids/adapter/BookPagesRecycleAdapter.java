/*
 * Feeds a RecyclerView with one item per page of the current book, each item a PageViewController
 * inflated from view_page. Until updateBookController supplies a controller the list is empty;
 * after that each bind hands the page index, controller and listener to the view, and each recycle
 * lets the view release its page.
 */
package hu.telvirio.bookrkids.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.telvirio.bookrcore.BookCtrl;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.controls.PageViewController;

public class BookPagesRecycleAdapter extends RecyclerView.Adapter<BookPagesRecycleAdapter.ViewHolder> {

    private BookCtrl mBookController;
    private PageViewController.OnPageEventListener mOnPageEventListener;

    public BookPagesRecycleAdapter() {}

    public void updateBookController(BookCtrl bookController, PageViewController.OnPageEventListener onPageEventListener) {
        mBookController = bookController;
        mOnPageEventListener = onPageEventListener;
        // Rebinds every visible page, since both the page count and the controller may have
        // changed.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_page, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The cast holds only while the root view of view_page is a PageViewController.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((PageViewController) holder.itemView).bindPage(mBookController, mOnPageEventListener, position);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        ((PageViewController) holder.itemView).recycle();
    }

    @Override
    public int getItemCount() {
        return mBookController == null ? 0 : mBookController.getNumPages();
    }
}

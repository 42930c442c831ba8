/*
 * Lists books in storage with their uncompressed size and a delete button, and keeps the total of
 * those sizes. reload replaces the list with App.core.getUsedSpace, recomputes the total from
 * scratch and refreshes the RecyclerView; deleting a book removes it through App.core, clears its
 * download progress, and reloads. The list is empty until reload is first called.
 */
package hu.telvirio.bookrkids.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.telvirio.bookrcore.BigBookVector;
import hu.telvirio.bookrcore.Book;
import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.Utils;
import hu.telvirio.bookrkids.manager.FileDownloadManager;
import hu.telvirio.bookrkids.manager.LogManager;

public class BookStorageAdapter extends RecyclerView.Adapter<BookStorageAdapter.ViewHolder> {

    private BigBookVector mBooks = new BigBookVector();
    /**
     * Sum of getUncompressed_size over mBooks, in bytes; reload rebuilds it.
     */
    private long mUsedSpaceByte = 0;

    public long getUsedSpaceByte() {
        return mUsedSpaceByte;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mSize;
        TextView mDeleteButton;
        ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.storage_list_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        vh.mTitle = v.findViewById(R.id.title);
        vh.mSize = v.findViewById(R.id.size);
        vh.mDeleteButton = v.findViewById(R.id.delete_btn);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Book book = mBooks.get(position);
        holder.mTitle.setText(book.getTitle());
        holder.mSize.setText(Utils.readableFileSize(book.getUncompressed_size()));
        updateBoundData(holder, position);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // A recycled holder gets the listener again only while its adapter position lies inside
        // the list; NO_POSITION (-1) or a stale index past the end is skipped.
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < mBooks.size()) {
            updateBoundData(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The vector's size is narrowed to int, the type RecyclerView expects.
        return (int) mBooks.size();
    }

    private void updateBoundData(ViewHolder viewHolder, int position) {
        final Book book = mBooks.get(position);
        // The listener captures the Book found at this position at bind time, so a click deletes
        // that book even if the list changes later.
        viewHolder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks not approved by Utils.clickApproved do nothing.
                if (Utils.clickApproved((TextView) view)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", ""+book.getId());
                    bundle.putString("mTitle", book.getTitle());
                    LogManager.getInstance().log(LogManager.INFO, "book.files", "Könyv törlése", bundle);
                    // This subtraction is replaced by reload's full recount at the end of the
                    // handler.
                    mUsedSpaceByte -= book.getUncompressed_size();
                    App.core.deleteBookFromStorage(book.getId());
                    // A download entry left by the book sync would keep the book page at 100%.
                    FileDownloadManager.getInstance().clearProgress(book.getDownloadurl());
                    reload();
                }
            }
        });
    }

    public void reload() {
        // Resetting first keeps repeated reloads from counting sizes twice.
        mUsedSpaceByte = 0;
        mBooks = App.core.getUsedSpace();
        for (int i = 0; i < mBooks.size(); ++i) {
            mUsedSpaceByte += mBooks.get(i).getUncompressed_size();
        }
        notifyDataSetChanged();
    }
}

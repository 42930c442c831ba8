/*
 * Shows the books of one category in a vertical grid. The category id and name travel in the
 * arguments Bundle set by newInstance and are read back in onCreate, which also takes the column
 * count from a resource. onCreateView builds the grid, and onStart attaches a new adapter for that
 * category. A short tap on a book passes its id and color to the hosting MainActivity.
 */
package hu.telvirio.bookrkids.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.telvirio.bookrkids.MainActivity;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.adapter.CategoryBookAdapter;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class CategoryFragment extends BaseFragment implements CategoryBookAdapter.OnItemClickedListener {

  private static final String ARG_CAT_ID = "categoryID";
  private static final String ARG_CAT_NAME = "categoryName";

  /**
   * Column count; the 5 holds only until onCreate replaces it with the category_row_size resource,
   * which the grid and the span lookup then both use.
   */
  private int itemPerRow = 5;

  private int mCatId;
  private String mCatName;

  private RecyclerView mRecyclerView;

  private CategoryBookAdapter adapter;

  public CategoryFragment() {
    // Required empty public constructor
  }


  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param categoryId ID of the displayed category
   * @param categoryName Name of the displayed category
   * @return A new instance of fragment CategoryFragment.
   */
  public static CategoryFragment newInstance(int categoryId, String categoryName) {
    CategoryFragment fragment = new CategoryFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_CAT_ID, categoryId);
    args.putString(ARG_CAT_NAME, categoryName);
    // Storing the values as arguments rather than fields lets the framework restore them when it
    // recreates the fragment.
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mCatId = getArguments().getInt(ARG_CAT_ID);
      mCatName = getArguments().getString(ARG_CAT_NAME);
    }
    itemPerRow = getResources().getInteger(R.integer.category_row_size);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
						   Bundle savedInstanceState) {


	View view = inflater.inflate(R.layout.fragment_category, container, false);

	mRecyclerView = view.findViewById(R.id.booklist);

	GridLayoutManager layoutManager = new GridLayoutManager(getContext(),
			  itemPerRow, LinearLayoutManager.VERTICAL, false);

	// View type 0 takes a single cell, every other type spans the full row
	layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
	  @Override
	  public int getSpanSize(int position) {
		// Example with itemPerRow 5: a type-0 item fills 1 of the 5 columns, while any other type
		// fills all 5 and so sits alone on its row; until onStart sets the adapter, every position
		// counts as one cell.
		int rc = 1;
		if (adapter != null){
		  if (adapter.getItemViewType(position) == 0)
			rc = 1;
		  else
			rc = itemPerRow;
		}
		return rc;
	  }
	});
	mRecyclerView.setLayoutManager(layoutManager);

	// Adds the library's vertical bounce effect when the list is dragged past its ends.
	OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

	return view;
  }

  @Override
  public void onStart() {
	super.onStart();
	adapter = new CategoryBookAdapter(getActivity(), true, this,
			  false, -1);
	adapter.setCategoryId(mCatId, false, "");
	mRecyclerView.setAdapter(adapter);
  }

  @Override
  public void onItemClick(int position, int book, int color, boolean isLongClick, int categoryId) {
	// Long clicks are ignored, and the cast requires the host activity to be MainActivity.
	if (!isLongClick)
	  ((MainActivity) getActivity()).gotoBook(book, color);
  }
}

/*
 * Triggers a load-more callback as a RecyclerView scrolls close to the end of its items. Each
 * scroll event reads the item counts and the first visible position from the given
 * LinearLayoutManager, and calls LoadMoreListener.onLoadMore when the items after the visible
 * window are no more than the threshold.
 */
package app.menu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * Class to implement endless scrolling of RecyclerView 
 *
 */


public class EndlessScrollListener extends RecyclerView.OnScrollListener {

	private int visibleThreshold = 5; // Scroll limit to fire onLoadMore
	
	private LoadMoreListener loadMoreListener;

	
	private LinearLayoutManager layoutManager ;
	private RecyclerView recyclerView;
	/**
	 * These are refreshed on every onScrolled call and are only read inside that call.
	 */
	int firstVisibleItem, visibleItemCount, totalItemCount;
	

	public EndlessScrollListener(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager, int visibleThreshold, LoadMoreListener loadMoreListener){
		this.loadMoreListener = loadMoreListener;
		this.recyclerView = recyclerView;
		this.layoutManager = linearLayoutManager;
		this.visibleThreshold = visibleThreshold;
	}
	
	/**
	 * The threshold keeps its field default of 5 here.
	 */
	public EndlessScrollListener(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager, LoadMoreListener loadMoreListener){
		this.loadMoreListener = loadMoreListener;
		this.recyclerView = recyclerView;
		this.layoutManager = linearLayoutManager;
	}
	
	
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);

		 

	}


	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		
		// Uses the RecyclerView given to the constructor, not the one passed to this callback.
		visibleItemCount = this.recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        
        
        // Example: total 20, visible 6, first 10, threshold 5 gives 14 <= 15, so it fires. No flag
        // is kept, so it fires again on every scroll event while this holds.
        if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + getVisibleThreshold())) {
            // Fire event to load more items
        	loadMoreListener.onLoadMore();
         
        }
        
		
	}
	
	
	
	public int getVisibleThreshold() {
		return visibleThreshold;
	}

	public interface LoadMoreListener{
		public void onLoadMore();
	}

	
	
}

/*
 * Lets the user reorder the sections of the product menu by drag and drop inside an AlertDialog.
 * The list uses a DragDropMenuAdapter built from ProductMenuController's section indexes, and drop
 * and remove events are forwarded to that adapter before the list is redrawn. A snapshot of the
 * indexes is taken when the dialog is built. On dismiss the current indexes are compared with it
 * key by key, and any difference logs an analytics event and launches the home screen. Callers
 * construct it with an Activity and then call show().
 */
package es.allatro.bancamovil.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.ericharlow.DragNDrop.DragListener;
import com.ericharlow.DragNDrop.DragNDropListView;
import com.ericharlow.DragNDrop.DropListener;
import com.ericharlow.DragNDrop.RemoveListener;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;

import java.util.HashMap;
import java.util.Iterator;

import accounts.adapters.DragDropMenuAdapter;
import app.menu.ProductMenuController;
import app.navigation.HomeAction;

public class MenuPositionDialog
{

	private AlertDialog dialog;
	private DragNDropListView listView;

	/**
	 * Forwards a move from position from to position to into the adapter, then redraws the rows
	 * with invalidateViews. Adapters of any other type are left untouched.
	 */
	private DropListener dropListener = new DropListener()
	{
		public void onDrop(int from, int to)
		{
			ListAdapter adapter = listView.getAdapter();
			if (adapter instanceof DragDropMenuAdapter)
			{
				((DragDropMenuAdapter)adapter).onDrop(from, to);
				listView.invalidateViews();
			}
		}
	};

	/**
	 * Same pattern for removing row which.
	 */
	private RemoveListener removeListener = new RemoveListener()
	{
		public void onRemove(int which)
		{
			ListAdapter adapter = listView.getAdapter();
			if (adapter instanceof DragDropMenuAdapter)
			{
				((DragDropMenuAdapter)adapter).onRemove(which);
				listView.invalidateViews();
			}
		}
	};

	/**
	 * Highlights a row while it is dragged and restores it afterwards. onStopDrag relies on
	 * onStartDrag having stored defaultBackgroundColor first.
	 */
	private DragListener dragListener = new DragListener()
	{

		int backgroundColor = -1;
		int defaultBackgroundColor;

		public void onDrag(int x, int y, ListView listView)
		{
		}

		public void onStartDrag(View itemView)
		{
			// Saves the row's drawing-cache background colour so that onStopDrag can put it back.
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			itemView.setBackgroundColor(backgroundColor);
			// The position icon is shown only while dragging and is null-checked in case the row
			// has none.
			ImageView image = (ImageView) itemView.findViewById(R.id.menu_position_icon);
			if (image != null)
			{
				image.setVisibility(View.VISIBLE);
			}
		}

		public void onStopDrag(View itemView)
		{
			// Makes the row visible again before restoring its background and hiding the icon.
			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);
			ImageView image = (ImageView) itemView.findViewById(R.id.menu_position_icon);
			if (image != null)
			{
				image.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	public MenuPositionDialog(final Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setTitle(activity.getString(R.string.messages_SettingsMenu));

		//cargar layout
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.menu_position, null);
		builder.setView(v);
		builder.setCancelable(true);
        builder.setNegativeButton(R.string.cmd_Cerrar, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
			}
		});
        
        //enlazar datos

		listView = (DragNDropListView) v.findViewById(R.id.menuPositionList);

		final ProductMenuController menuController = new ProductMenuController(activity);
        // Snapshot taken before any drag; it is compared with the current indexes when the dialog
        // is dismissed.
        final HashMap originalPositions = menuController.getSectionIndexes();
		listView.setAdapter(new DragDropMenuAdapter(activity, menuController.getSectionIndexes()));

		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);
		listView.setDragListener(dragListener);
        
        dialog = builder.create();
        // Compares only the keys of the original map and stops at the first mismatch. For example,
        // with original {0→1, 1→2} and new {0→2, 1→1}, key 0 already differs, so areEqual becomes
        // false, the event is logged and home is relaunched.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface dialog)
            {
                HashMap<Integer, Integer> newPositions = menuController.getSectionIndexes();

                boolean areEqual = true;
                Iterator iterator = originalPositions.keySet().iterator();
                while(iterator.hasNext() && areEqual)
                {
                    Integer currentKey = (Integer)iterator.next();
                    areEqual &= ((Integer) originalPositions.get(currentKey)).compareTo(newPositions.get(currentKey)) == 0;
                }
                if(!areEqual)
                {
                    AnalyticsHelper.logEvent("Opciones_Personaliza_Menu_Accion");
                    //Volvemos al home
					new HomeAction(activity, true, 0).launch();
                }
            }
        });
	}
	
	/**
	 * Shows the AlertDialog that the constructor built.
	 */
	public void show()
	{
		dialog.show();
	}
	
}

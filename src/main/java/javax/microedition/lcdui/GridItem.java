/*
 * Shows a grid of image-and-text cells, backed by a list of maps that a SimpleAdapter reads. initR
 * must store the layout and view resource IDs before init inflates the layout and binds the
 * adapter. append works before or after init; after init, it asks the adapter to refresh on the UI
 * thread.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

public class GridItem extends Item {
	/**
	 * These resource IDs are supplied by initR and used by init for inflation and adapter binding.
	 */
	public static int s_iconID = 0;
	public static int s_midpGridID = 0;
	public static int s_iGridID = 0;
	public static int s_layOutGridItemID = 0;
	public static int s_itemImage = 0;
	public static int s_itemText = 0;

	private GridView mGridView;
	private View mView;
	private MIDlet midlet;
	private ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

	public GridItem( String text ) {
		super ( text );
	}
	
	@Override
	public void dispose () {
		// Empties the backing list and detaches the adapter from the grid.
		lstImageItem.clear ();
		mGridView.setAdapter ( null );
		mGridView = null;
		midlet = null;
	}

	@Override
	public View getView () {
		return mView;
	}

	public static void initR ( int iIcon, int midpGrid, int iGridID,
			int layOutGridItem, int itemImageID, int itemTextID ) {
		s_iconID = iIcon;
		s_midpGridID = midpGrid;
		s_iGridID = iGridID;
		s_layOutGridItemID = layOutGridItem;
		s_itemImage = itemImageID;
		s_itemText = itemTextID;
	}

	public int append ( Image imgItem, String textMessage ) {
		HashMap<String, Object> map = new HashMap<String, Object> ();
		map.put ( "ItemImage", imgItem != null ? imgItem.bitmap : s_iconID );// the image, or the icon resource ID when there is none
		map.put ( "ItemText", textMessage );// 添加文本
		lstImageItem.add ( map );
		// The refresh happens only after init has bound a SimpleAdapter; before that, the entry is
		// picked up when init builds the adapter over this same list.
		if ( mGridView != null && mGridView.getAdapter () instanceof SimpleAdapter ) {
			final SimpleAdapter adapter = (SimpleAdapter) mGridView.getAdapter ();
			Display.ui ( new Runnable () {
				public void run () {
					adapter.notifyDataSetChanged ();
				}
			} );
		}
		// Returns the new entry's position, for example 0 after the first append.
		return lstImageItem.size () - 1;
	}

	@Override
	public void init ( MIDlet activity, ViewGroup itemView ) {
		midlet = activity;
		mView = midlet.inflate ( s_midpGridID );
		mGridView = (GridView) mView.findViewById ( s_iGridID );
		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter saImageItems = new SimpleAdapter ( midlet, 
				lstImageItem,// 数据来源
				s_layOutGridItemID,// 绘制元素
				new String[] { "ItemImage", "ItemText" },
				// 动态数组与ItemImage和ItemText两个元素对应
				new int[] { s_itemImage, s_itemText } );
		// SimpleAdapter binds only resource IDs and text; images are set here
		saImageItems.setViewBinder ( new SimpleAdapter.ViewBinder () {
			// Bitmaps are set directly. Returning false for any other value lets SimpleAdapter
			// bind it itself: it treats the Integer icon ID as an image resource and the string as
			// text.
			public boolean setViewValue ( View view, Object data, String textRepresentation ) {
				if ( data instanceof Bitmap ) {
					( (ImageView) view ).setImageBitmap ( (Bitmap) data );
					return true;
				}
				return false;
			}
		} );

		// 添加并且显示
		mGridView.setAdapter ( saImageItems );
	}

	/**
	 * mGridView exists only after init, so a listener can be attached only then.
	 */
	public void setOnItemClickListener ( AdapterView.OnItemClickListener itemClickListener ) {
		mGridView.setOnItemClickListener ( itemClickListener );
	}
}

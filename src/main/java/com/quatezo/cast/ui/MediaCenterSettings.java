/*
 * Settings list screen. onCreate loads version info, fills four fixed rows into a SparseArray
 * keyed by list position, shows them through SettingsAdapter and hands clicks to
 * SettingsItemClickListener. It also binds to DlnaService for the activity's whole life, and the
 * service field holds the IDlnaService interface only while connected. createSettingsDialog builds
 * a dialog whose disconnect and dismiss buttons are given listeners that receive this activity.
 * The order in onCreate matters: the version row reads VersionInfo.version, so loadVersion must
 * run before populateItems.
 */
package com.quatezo.cast.ui;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.service.IDlnaService;
import app.ui.DisconnectClickListener;
import app.ui.DismissClickListener;
import app.ui.SettingsItemClickListener;
import app.cast.util.CastUtils;
import app.cast.util.VersionInfo;

import com.quatezo.cast.R;
import com.quatezo.cast.service.DlnaService;

import java.util.HashMap;

public class MediaCenterSettings extends ListActivity {
	
	// a dynamic array of settings(each item is a HashMap)
	public SparseArray<HashMap<String, String>> items = new SparseArray<HashMap<String, String>>();
	/**
	 * Null until onServiceConnected runs after bindService, and null again after a disconnect, so
	 * any use must handle null.
	 */
	public IDlnaService service;
	public ListView listView;
	public final Context context = this;
			
	// callback of the service connections(binding & unbinding)
	public ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Runs asynchronously some time after bindService returns in onCreate.
			service = IDlnaService.DlnaServiceStub.asInterface(binder);			
		}
	
		@Override
		public void onServiceDisconnected(ComponentName name) {	
			// Android calls this when the service connection is lost unexpectedly, not on
			// unbindService.
			MediaCenterSettings.this.service = null;		
		}

	};
	
	/**
	 * Keys 0 to 3 equal list positions, because getView reads items.get(position) directly. Rows 1
	 * and 2 have empty descriptions. Row 3 has no icon.
	 */
	public final void populateItems() {
		// set configurations for listView items
		
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("title", getString(R.string.devspec));
		item.put("desc", CastUtils.getDeviceName(this));
		// The icon resource id is kept as a decimal string because the map holds only Strings.
		// getView turns it back into a number with Integer.valueOf.
		item.put("icon", String.valueOf(R.drawable.ic_home_displaysettings));		
		items.put(0, item);
				
		item = new HashMap<String, String>();
		item.put("title", getString(R.string.dissrock));
		item.put("desc", "");
		item.put("icon", String.valueOf(R.drawable.ic_home_error));		
		items.put(1, item);
		
		item = new HashMap<String, String>();
		item.put("title", getString(R.string.discurrent));
		item.put("desc", "");
		item.put("icon", String.valueOf(R.drawable.ic_home_error));		
		items.put(2, item);		
		
		item = new HashMap<String, String>();
		item.put("title", "Version");
		// With SDK_INT 19, for example, this gives "Android API:19,   Software:" followed by the
		// loaded version.
		item.put("desc", new StringBuilder("Android API:").append(Build.VERSION.SDK_INT)
				.append(",   Software:").append(VersionInfo.version).toString());
		items.put(3, item);		
	}
	
	/**
	 * Static and given its owner explicitly. The dialog comes back unshown, and showing it is the
	 * caller's job.
	 */
	public static Dialog createSettingsDialog(final MediaCenterSettings owner) {

		Dialog dialog = new Dialog(owner, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_settings);
		TextView textView = (TextView)dialog.findViewById(R.id.clear_time);
		
		if (textView != null) {
			// The device name is only a hint, so the field looks prefilled but is still empty.
			textView.setHint(CastUtils.getDeviceName(owner));			
		}
		
		View view = dialog.findViewById(R.id.disconnect);
		
		// The listener is attached only if the view exists and is clickable in the layout;
		// otherwise tapping it does nothing.
		if (view != null && view.isClickable()) {
			// textView may be null here if the layout lacks clear_time.
			view.setOnClickListener(new DisconnectClickListener(owner, textView, dialog));
		}
		
		view = dialog.findViewById(R.id.dismiss);
		
		if (view != null && view.isClickable()) {
			view.setOnClickListener(new DismissClickListener(owner, dialog));
		}
		
		return dialog;
	}	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_center_settings);        
        // Must run before populateItems, because row 3 reads VersionInfo.version.
        VersionInfo.loadVersion(this);
        populateItems();        
        this.listView = getListView();
        listView.setAdapter(new SettingsAdapter());   
        listView.setOnItemClickListener(new SettingsItemClickListener(this));
        // BIND_AUTO_CREATE starts the service if needed. The binding lasts until onDestroy.
        bindService(new Intent(this, DlnaService.class), connection, Context.BIND_AUTO_CREATE);        
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Matches the bindService call in onCreate.
    	unbindService(connection);
    }
    
    /**	    	
     * ListView adapter	                    
     */    
    public class SettingsAdapter extends BaseAdapter {
						
		@Override
		public int getCount() {			
			// Follows the SparseArray size, which is four after populateItems.
			return items.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {			
			// The row id is the position itself.
			return position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			
			final ViewHolder holder;
			View convertView;
			
			// Inflates only when no recycled view is given. The holder is stored in the view's
			// tag, so recycled rows skip findViewById.
			if (view == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.media_center_settings_item, null);
				
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.desc = (TextView)convertView.findViewById(R.id.description);
				holder.icon = (ImageView)convertView.findViewById(R.id.thumbnail);
				convertView.setTag(holder);
			}
			else {
				convertView = view;
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Depends on keys matching positions 0 to size-1; SparseArray.get returns null for a
			// missing key.
			HashMap<String, String> item = items.get(position);			
			holder.title.setText(item.get("title"));
			holder.desc.setText(item.get("desc"));
			
			if (item.containsKey("icon")) {
				holder.icon.setImageResource(Integer.valueOf(item.get("icon")));
			} else {
				holder.icon.setImageDrawable(null);
			}
			
			return convertView;
		}
			
		/**
		 * Caches one row's three child views.
		 */
		public final class ViewHolder {		
			public TextView title;
			public TextView desc;
			public ImageView icon;
		}
		
    }
}

/*
 * Lists the apps that can receive a shared file, one row per ResolveInfo with its label and icon
 * loaded through the PackageManager, and starts the chosen app with the file when a row is tapped.
 * The list, package manager, file URI and context are set by the constructor and read back through
 * their getters.
 */
package app.movements;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;

import java.util.List;

public class ShareTargetAdapter extends BaseAdapter {

	private List<ResolveInfo> resolveInfos = null;
	private Context context = null;
	private PackageManager packageManager = null;
	private Uri fileUri = null;

	public ShareTargetAdapter(List<ResolveInfo> resolveInfos,
			PackageManager packageManager, Uri fileUri, Context context) {
		super();
		this.setResolveInfos(resolveInfos);
		this.setContext(context);
		this.setPackageManager(packageManager);
		this.setFileUri(fileUri);
	}

	@Override
	public int getCount() {
		return this.getResolveInfos().size();
	}

	@Override
	public Object getItem(int position) {
		return this.getResolveInfos().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;

		// A recycled row is reused as is; a new one is inflated with no parent, so its root layout
		// params are not resolved against a container.
		if (convertView == null)
			rowView = LayoutInflater.from(this.getContext()).inflate(
					R.layout.compartir_fichero_layout, null);

		final ResolveInfo resolveInfo = (ResolveInfo) this.getItem(position);

		TextView target = (TextView) rowView.findViewById(R.id.textoApp);
		ImageView icono = (ImageView) rowView.findViewById(R.id.icono);

		target.setText(resolveInfo.loadLabel(this.getPackageManager()));
		icono.setImageDrawable(resolveInfo.loadIcon(this.getPackageManager()));

		// The listener is replaced on every getView call, so a recycled row targets the
		// ResolveInfo of its current position, captured in a final local.
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityInfo activityInfo = resolveInfo.activityInfo;
				// The explicit component from the activity's package and class name sends the
				// intent straight to that app instead of showing a chooser; the file goes as
				// EXTRA_STREAM with MIME type text/csv.
				ComponentName componentName = new ComponentName(
						activityInfo.applicationInfo.packageName,
						activityInfo.name);

				Intent shareIntent = new Intent(Intent.ACTION_SEND);

				shareIntent.putExtra(Intent.EXTRA_STREAM,
						ShareTargetAdapter.this.getFileUri());
				shareIntent.setType("text/csv");
				shareIntent.setComponent(componentName);

				ShareTargetAdapter.this.getContext().startActivity(shareIntent);
			}
		});

		return rowView;
	}

	public List<ResolveInfo> getResolveInfos() {
		return resolveInfos;
	}

	public void setResolveInfos(List<ResolveInfo> resolveInfos) {
		this.resolveInfos = resolveInfos;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public PackageManager getPackageManager() {
		return packageManager;
	}

	public void setPackageManager(PackageManager packageManager) {
		this.packageManager = packageManager;
	}

	public Uri getFileUri() {
		return fileUri;
	}

	public void setFileUri(Uri fileUri) {
		this.fileUri = fileUri;
	}
}

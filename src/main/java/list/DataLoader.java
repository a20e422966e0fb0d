package list;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

/**
 * An AsyncTaskLoader of a List that starts its load when the loader is started.
 */
public abstract class DataLoader extends AsyncTaskLoader<List> {

	public DataLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
}

/*
 * Shows a theme setup screen. When any package in HOSTS is installed, the apply button sends an
 * action intent carrying this package name and can then disable this activity; otherwise a dialog
 * offers a store link. Wallpaper and preview images are looked up by resource name and decoded
 * again at reduced size if the direct load throws. The layout's orientation follows the device
 * orientation at creation.
 */
package fenrelia.sltheme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import fenrelia.sltheme.library.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class main extends Activity {
	static final int REQ_CODE_SETLOCKSCREEN = 9001;
	private static final String TAG = "WizardActivity";
	

	
	static final boolean AUTOMATICALLY_SETON_STANDARDALONE = true;
	/**
	 * Checked in list order by isHostInstalled; one installed entry is enough.
	 */
	public static ArrayList<String> HOSTS = new ArrayList<String>(Arrays.asList("fenrelia.flowerpro","fenrelia.flowerfree"));
	

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_sl);
		
		Button applyTheme = findViewById(R.id.getSL);
		applyTheme.setText(getString(R.string.applyTheme).toUpperCase(Locale.getDefault()));
		applyTheme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Host presence is checked on each click, so installing a host while this screen
				// is open changes the outcome.
				if(isHostInstalled())
					applyTheme();
				else
					showPopup();
			}
		});
		

		Button rateTheme = findViewById(R.id.rateTheme);
		// The rate button is hidden, not disabled, when no host is installed; its listener is
		// still attached.
		if(!isHostInstalled())
			rateTheme.setVisibility(View.GONE);
		rateTheme.setText(getString(R.string.rateUs).toUpperCase(Locale.getDefault()));
		findViewById(R.id.rateTheme).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateThisApp();
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		
		ImageView wallpaper = findViewById(R.id.wallpaper);
		
		// Looked up by name at runtime; getIdentifier returns 0 if the drawable is absent.
		int resid = getResources().getIdentifier("wall0", "drawable", getPackageName());
		try {
			wallpaper.setImageResource(resid);
		 } catch (Exception | OutOfMemoryError e) {
			 Options options = new Options();
			 // inSampleSize 4 decodes at a quarter of each dimension, e.g. 2000x1200 becomes
			 // 500x300, a sixteenth of the pixels, to get past an OutOfMemoryError.
			 options.inSampleSize = 4;
			 Bitmap wallpaperIm = BitmapFactory.decodeResource(getResources(), resid, options);
			 wallpaper.setImageBitmap(wallpaperIm);
			 
		 }

		
		ImageView preview = findViewById(R.id.preview);
				
		int previewResid = getResources().getIdentifier("preview", "drawable", getPackageName());
		try {
			preview.setImageResource(previewResid);
		 } catch (Exception | OutOfMemoryError e) {
			 Options options = new Options();
			 options.inSampleSize = 4;
			 Bitmap previewIm = BitmapFactory.decodeResource(getResources(), previewResid, options);
			 preview.setImageBitmap(previewIm);
			 
		 }
			
			
			LinearLayout rotateWithActivity = findViewById(R.id.rotateWithActivity);
			// Set once here: portrait stacks children vertically, any other orientation lays them
			// out horizontally.
			rotateWithActivity.setOrientation((getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)?LinearLayout.VERTICAL:LinearLayout.HORIZONTAL);
		
	}

	
	/**
	 * The host gets this package name in the "package" extra; if the checkbox is ticked, the
	 * activity finishes and its component is disabled, with DONT_KILL_APP so the change does not
	 * kill the process.
	 */
	private void applyTheme() {	
		//This intent contains all the needed data to the application's launch
		Intent applyThemeActivity = new Intent()
		.setAction("fenrelia.smartlauncher.setGSLTHEME")
		.putExtra("package", getPackageName());
		
		startActivity(applyThemeActivity);
		CheckBox removeAfterApply = findViewById(R.id.removeAfterApply);
		if(removeAfterApply.isChecked()) {
			finish();
			getPackageManager().setComponentEnabledSetting(
					new ComponentName(getPackageName(), main.class.getName()),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
			
		
	}
	
	

	 protected void startPlayStore() {
		// If no app handles the market URI, an ActivityNotFoundException is caught and the user
		// sees a short toast instead.
		try
	    {
	        startActivity(marketIntentBuilder());
	    }
	    catch (ActivityNotFoundException e)
	    {
	        Log.w(TAG, "Play Store not available");
	        Toast.makeText(getBaseContext(), "Play Store not available.",
					Toast.LENGTH_SHORT).show();
	    }
	}
	public Intent marketIntentBuilder() {
		// %3D is the URL-encoded '=', so the referrer reads utm_source= followed by this package
		// name.
		String url = "market://details?id=fenrelia.flowerfree"
				+ "&referrer=utm_source%3D" + getPackageName();

		return new Intent().setData(Uri.parse(url));
	}

	
	// misc
	public static boolean isInstalled(Context context, String packagename) {
		try {
			// Any exception, such as the package not being found, counts as not installed.
			context.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	


	private void rateThisApp() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// NO_HISTORY keeps the store screen out of the back stack once left; if nothing handles
		// market:, the web URL is opened instead.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
		    startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		    startActivity(new Intent(Intent.ACTION_VIEW,
		        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}
	public static boolean atLeast(int version) {
		// True when the running SDK level is at or above version.
		if (Build.VERSION.SDK_INT >= version)
			return true;
		return false;
	}



	public void showPopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	    
		builder.setMessage(R.string.downloadSLFree);
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	// startPlayStore itself handles the case of no store app being present.
		    	startPlayStore();
		    }

		});
		
		
		builder.show();
		
	}
	
	private boolean isHostInstalled()
	{
		// Returns on the first installed host; an empty HOSTS yields false.
		for(String host : HOSTS) {
			if(isInstalled(getBaseContext(), host))
				return true;
		}
		return false;
	}
	
	
}

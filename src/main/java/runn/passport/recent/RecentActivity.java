/*
 * Lets the user choose a photo from the gallery, the camera or a grid of recent device photos, and
 * sends each choice through processPhoto, which crops the face and opens ConvertActivity.
 * Everything after the storage permission check in onCreate, including both buttons and the grid,
 * is set up only once permission is granted. Gallery picks return through onActivityResult into a
 * PickImageTask, while camera captures go to a FileProvider uri kept on the BackgroundExecutor
 * singleton between startCamera and onActivityResult. The grid is filled from a background thread
 * one face-bearing photo at a time.
 */
package runn.passport.recent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import app.face.CropCallback;
import app.face.FaceCropper;
import app.face.UriWrapper;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.BackgroundExecutor;

import runn.passport.ConvertActivity;
import runn.passport.ImageShareActivity;
import runn.passport.R;

public class RecentActivity extends ImageShareActivity {

	private static final int REQUEST_PICK_IMAGE = 342;
	private static final int REQUEST_CAMERA = 111;

	private PhotoAdapter photoAdapter;

	/**
	 * Starts the screen for a result with REQUEST_PICK_IMAGE, the same code this class uses for
	 * its own gallery picks.
	 */
	public static void launch(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, RecentActivity.class);
				activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
			}
		});
	}

	/**
	 * Creates an empty .jpg in the app's external Pictures folder for the camera to write into;
	 * the FileProvider authority here is the bare package name.
	 */
	private Uri createCameraUri() throws IOException {
		String imageFileName = "IMG_" + System.currentTimeMillis() + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
		return FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), imageFile);
	}

	/**
	 * File creation runs on the executor, the intent is built and started back on the UI thread,
	 * and if the file can't be made the gallery opens instead.
	 */
	private void startCamera() {
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Uri uri = createCameraUri();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Ask for the front camera
							intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
							intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
							intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
							// With no app able to take the capture, nothing happens. The uri is
							// stored before launch because onActivityResult reads it back instead
							// of using the camera's result intent.
							if (intent.resolveActivity(getPackageManager()) != null) {
								BackgroundExecutor.getInstance().setCapturedUri(uri);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent, REQUEST_CAMERA);
							}
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pickFromGallery();
						}
					});
				}
			}
		});
	}

	private void showNoInternetDialog() {
		// Not cancellable, so the user must tap its only button, which opens Wi-Fi settings.
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(getString(R.string.no_internet_title))
				.setMessage(getString(R.string.no_internet_message))
				.setPositiveButton("Enable Internet", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				}).show();
	}

	public void processPhoto(Uri uri) {
			showProgress(getString(R.string.loading));
			FaceCropper faceCropper = new FaceCropper();
			// onResult with isError true shows the no-internet dialog; false means no face was
			// found, so a toast asks for a human face. Both paths hide the progress on the UI
			// thread.
			faceCropper.cropFaceAsync(this, uri, new CropCallback() {
				@Override
				public void onResult(boolean isError) {
					if (isError) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showNoInternetDialog();
							}
						});
					} else {
						showToast(getString(R.string.select_human_face));
						logEvent("face_not_found");
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgress();
						}
					});
				}

				@Override
				public void onCropped(final Uri croppedUri) {
					logEvent("face_found");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgress();
							ConvertActivity.start(RecentActivity.this, croppedUri);
						}
					});
				}
			});
	}

	public void pickFromGallery() {
		Permissions.check(RecentActivity.this, new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE},
				null, null, new PermissionHandler() {
					@Override
					public void onDenied(Context context, java.util.ArrayList<String> deniedPermissions) {
						super.onDenied(context, deniedPermissions);
					}
					@Override
					public void onGranted() {
							// Tries three pickers in order, moving on only when starting the
							// previous one throws: GET_CONTENT, then OPEN_DOCUMENT for openable
							// items, then a chooser over ACTION_PICK. Each returns with
							// REQUEST_PICK_IMAGE.
							try {
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
								intent.setType("image/*");
								startActivityForResult(intent, REQUEST_PICK_IMAGE);
							} catch (Exception e) {
								try {
									Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
									intent.addCategory(Intent.CATEGORY_OPENABLE);
									intent.setType("image/*");
									startActivityForResult(intent, REQUEST_PICK_IMAGE);
								} catch (Exception ex) {
									Intent intent = new Intent();
									intent.setType("image/*");
									intent.setAction(Intent.ACTION_PICK);
									startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), REQUEST_PICK_IMAGE);
								}
							}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Picked images are copied off the main thread by PickImageTask before processing.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
			BackgroundExecutor.getInstance().execute(new PickImageTask(this, intent));
		}
		// Camera results use the uri stored in startCamera; with no stored uri nothing is
		// processed.
		if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && BackgroundExecutor.getInstance().getCapturedUri() != null) {
			processPhoto(BackgroundExecutor.getInstance().getCapturedUri());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recent);
		setTitle("");

		logEvent("recent_activity_opened");

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Denial shows a toast and finishes; the buttons and grid below are wired only inside
		// onGranted.
		Permissions.check(RecentActivity.this, new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE},
			null, null, new PermissionHandler() {
			@Override
			public void onDenied(Context context, java.util.ArrayList<String> deniedPermissions) {
				super.onDenied(context, deniedPermissions);
				Toast.makeText(RecentActivity.this, "No permission", Toast.LENGTH_LONG).show();
				finish();
			}
			@Override
			public void onGranted() {

		Button selectButton = findViewById(R.id.select_image);
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logEvent("select_gallery");

				pickFromGallery();
			}
		});

		Button cameraButton = findViewById(R.id.select_camera);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logEvent("select_camera");

				// The camera path checks permission again and falls back to the gallery on devices
				// without a camera feature.
				Permissions.check(RecentActivity.this, new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE},
						null, null, new PermissionHandler() {
					@Override
					public void onDenied(Context context, java.util.ArrayList<String> deniedPermissions) {
						super.onDenied(context, deniedPermissions);
					}

					@Override
					public void onGranted() {
						if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
							startCamera();
						} else {
							Toast.makeText(RecentActivity.this, "No camera", Toast.LENGTH_LONG).show();
							pickFromGallery();
						}
					}
				});
			}
		});

		final RecyclerView recentList = findViewById(R.id.recent_list);
		recentList.setHasFixedSize(true);

		GridLayoutManager layoutManager = new GridLayoutManager(RecentActivity.this, 3);

		recentList.setLayoutManager(layoutManager);
		photoAdapter = new PhotoAdapter();
		recentList.setAdapter(photoAdapter);

		photoAdapter.loadPhotosInBackground();
			}
		});
	}

	public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

		private List<UriWrapper> photos;

		@Override
		public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.row_recent, parent, false);
			ViewGroup.MarginLayoutParams layoutParams =
					(GridLayoutManager.LayoutParams) view.getLayoutParams();
			// Rows are a third of the list's width tall to match the three columns, e.g. a 1080 px
			// wide list gives 360 px rows.
			layoutParams.height = parent.getMeasuredWidth() / 3;
			view.setLayoutParams(layoutParams);
			return new PhotoHolder(view);
		}

		/**
		 * Fallback source: up to 200 files from the public Downloads folder chosen by
		 * findNewestFiles with imageFileFilter. Names ending in "jpg" or "jpeg" in any case are
		 * tagged image/jpeg and all others image/png.
		 */
		private List<UriWrapper> loadDownloadFiles() {
			List<UriWrapper> photos = new ArrayList<>();
			File downloadsDir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS);
			for (File file : findNewestFiles(downloadsDir, imageFileFilter, 200)) {
				if (file.getName().toLowerCase().endsWith("jpg") ||
						file.getName().toLowerCase().endsWith("jpeg")) {
					photos.add(new UriWrapper(0, Uri.fromFile(file), "image/jpeg", file.lastModified()));
				} else {
					photos.add(new UriWrapper(0, Uri.fromFile(file), "image/png", file.lastModified()));
				}
			}
			return photos;
		}

		/**
		 * Queries images newest first by DATE_ADDED, using the external volume's collection on
		 * Android Q and later. Each row becomes a content uri built from its id; a null cursor
		 * gives an empty list.
		 */
		private List<UriWrapper> queryMediaStore() {
			List<UriWrapper> photos = new ArrayList<>();

			final String[] projection = new String[]{MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE};
			final String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";

			Uri collection;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
			} else {
				collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}

			Cursor cursor = getContentResolver().query(collection,
					projection,
					null,
					null,
					orderBy);

			if (cursor == null) {
				return photos;
			}

			int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
			int mimeTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);

			if (cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(idColumn);
					long date = cursor.getLong(dateColumn);
					String mimeType = cursor.getString(mimeTypeColumn);
					Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
					photos.add(new UriWrapper(0, contentUri, mimeType, date));

					// The check follows the add, so the list stops at 1201 entries: adding the
					// 1201st makes the size exceed 1200.
					if (photos.size() > 1200) {
						break;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();

			return photos;
		}

		private void loadPhotosInBackground() {

			final Handler handler = new Handler(Looper.getMainLooper());
			BackgroundExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					List<UriWrapper> photos = queryMediaStore();

					// Downloads are scanned only when the MediaStore gave nothing.
					if (photos == null || photos.isEmpty()) {
						photos = loadDownloadFiles();
					}

					// Sorted by UriWrapper's own ordering before the face checks, which fixes the
					// order in which rows appear.
					Collections.sort(photos);
					FaceCropper faceCropper = new FaceCropper();
					// One face check per photo on this thread. Each photo with a face is added on
					// the main thread, with the insert notice for its position.
					PhotoAdapter.this.photos = new ArrayList<>();
					for (final UriWrapper wrapper : photos) {

						// Only photos with a detected face are listed
						if (faceCropper.hasFace(getApplicationContext(), wrapper.getUri())) {
							// Once the activity is finishing or destroyed the loop returns,
							// leaving the progress indicator as it is.
							if (!isFinishing() && !isDestroyed()) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										PhotoAdapter.this.photos.add(wrapper);
										// After the add the new row is the last one, so a list
										// grown to 4 notifies position 3.
										PhotoAdapter.this.notifyItemRangeInserted(PhotoAdapter.this.photos.size() - 1, 1);
										System.out.println("notifyItemRangeInserted");
									}
								});
							} else {
								return;
							}
						}
					}

					// The progress indicator is hidden only after every photo has been checked.
					if (!isDestroyed()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								findViewById(R.id.progress).setVisibility(View.INVISIBLE);
							}
						});
					}
				}
			});
		}

		@Override
		public void onBindViewHolder(final PhotoHolder holder, int position) {
			// Glide loads and center-crops each thumbnail; exceptions are printed instead of
			// thrown.
			try {
				Glide.with(RecentActivity.this)
						.load(photos.get(position).getUri())
						.apply(new RequestOptions().centerCrop())
						.into(holder.thumbnail);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			// photos stays null until the background task replaces it, so until then the grid
			// reports no rows.
			return (photos == null) ? 0 : photos.size();
		}

		class PhotoHolder extends RecyclerView.ViewHolder {
			ImageView thumbnail;

			PhotoHolder(View itemView) {
				super(itemView);
				thumbnail = itemView.findViewById(R.id.image);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getAdapterPosition gives the row's current position, whose photo goes
						// straight to processPhoto.
						UriWrapper photo = photos.get(getAdapterPosition());
						System.out.println("click");
						processPhoto(photo.getUri());
					}
				});

				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return handleLongClick();
					}
				});
			}
			/**
			 * Returning false leaves the long press unconsumed.
			 */
			private boolean handleLongClick() {
				return false;
			}
		}
	}
}

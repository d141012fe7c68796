/*
 * reloadItems rebuilds the list from the files/converted folder, keeps only .jpg and .jpeg files,
 * and sorts them by last-modified time, newest first. It does not notify the view, so callers
 * follow it with refresh. Each bound row loads its file through Glide and opens ViewImageActivity
 * on that file when tapped.
 */
package common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import runn.passport.R;
import runn.passport.ViewImageActivity;

/**
 * The home grid of the saved JPEG photos, newest first.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoHolder> {
    private final Activity activity;
    private final List<File> photos = new ArrayList<>();

    public PhotoGridAdapter(Activity activity) {
        this.activity = activity;
    }

    public void reloadItems() {
        photos.clear();
        // listFiles returns null when the folder does not exist, which leaves the grid empty.
        File[] files = new File(activity.getFilesDir(), "converted").listFiles();
        if (files != null) {
            for (File file : files) {
                // The name is lower-cased first, so a file named PHOTO.JPG is kept too.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    photos.add(file);
                }
            }
        }
        // The arguments are reversed for descending order: a file modified at 2000000 sorts before
        // one modified at 1000000.
        Collections.sort(photos, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Gives the same count as getItemCount, for callers outside the RecyclerView.
     */
    public int getPhotoCount() {
        return photos.size();
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_recent, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        final File file = photos.get(position);
        Glide.with(activity).load(file).into(holder.imageView);
        // The file is captured at each bind, so a recycled row opens the photo it currently shows.
        holder.itemView.setOnClickListener(v -> ViewImageActivity.start(activity, file, true));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        PhotoHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
        }
    }
}

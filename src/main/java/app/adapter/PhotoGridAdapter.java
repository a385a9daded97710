package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.ui.R;

import java.util.ArrayList;

import app.util.CourseUtils;

/**
 * Thumbnails of the photo files at the given paths, in list order. Taps and long presses are
 * reported by position. The list is shared with the caller, who notifies the adapter after
 * changing it.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoHolder> {

    /**
     * Receives the position of a tapped or long-pressed photo.
     */
    public interface Listener {
        void onPhotoClicked(int position);

        void onPhotoLongClicked(int position);
    }

    private ArrayList<String> photoPaths;
    private Context context;
    private Listener listener;

    public PhotoGridAdapter(ArrayList<String> photoPaths, Context context) {
        this.photoPaths = photoPaths;
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_grid_item, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        // A file that no longer decodes leaves the cell empty rather than showing an old image.
        Bitmap thumbnail = CourseUtils.loadThumbnail(photoPaths.get(position));
        if (thumbnail != null) {
            holder.photoImage.setImageBitmap(thumbnail);
        } else {
            holder.photoImage.setImageDrawable(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (listener != null && index != RecyclerView.NO_POSITION) {
                    listener.onPhotoClicked(index);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int index = holder.getAdapterPosition();
                if (listener != null && index != RecyclerView.NO_POSITION) {
                    listener.onPhotoLongClicked(index);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public static class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView photoImage;

        public PhotoHolder(View view) {
            super(view);
            photoImage = (ImageView) view.findViewById(R.id.ivPhoto);
        }
    }
}

/*
 * Abstract RecyclerView adapter base that stores the context it was built with and a
 * LayoutInflater fetched from that context, for subclasses to inflate item views. It also holds an
 * item list, an AdView field and a plain ViewHolder wrapper.
 */
package app.flashcards.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public abstract class AdAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;

    public Context context;

    private List<Object> data = new ArrayList<>();

    public AdView adView;

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public AdAdapter(Context context) {
        super();

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}

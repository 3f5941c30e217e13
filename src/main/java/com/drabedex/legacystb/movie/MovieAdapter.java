/*
 * Shows movies as grid cells with a poster, a name and a favourite star, and passes star clicks
 * back to the owner. Neither the movie list nor the favourites list is copied. When the owner
 * edits favs in place and calls notifyItemChanged, the rebind reads the new state and redraws the
 * star.
 */
package com.drabedex.legacystb.movie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.models.MovieModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Movie grid: poster, name and a star filled when the stream id is in favs. A star click goes to
 * the listener with the movie and its position.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> {

    private List<MovieModel> list;
    /**
     * Stream ids as decimal text; the same list object the activity edits when a star is toggled.
     */
    private List<String> favs;

    private Function2<MovieModel, Integer, Unit> starListener;

    public MovieAdapter(List<MovieModel> list, List<String> favs, Function2<MovieModel, Integer, Unit> starListener) {
        this.list = list;
        this.favs = favs;
        this.starListener = starListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        MovieModel item = list.get(position);
        holder.name.setText(item.getName());
        // Loading into the same ImageView replaces any earlier Glide request for it, so a recycled
        // cell does not keep showing the previous movie's poster.
        Glide.with(holder.itemView).load(item.getStreamIcon()).into(holder.poster);
        // Favourites are stored as strings, so the id is compared in string form.
        holder.star.setImageResource(favs.contains(item.getStreamId() + "") ? R.drawable.ic_star_fill : R.drawable.ic_star);
        // Item and position are captured at bind time. The owner uses that position to rebind just
        // this cell.
        holder.star.setOnClickListener(view -> starListener.invoke(item, position));
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movie, parent, false));
    }

    class MovieViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView poster, star;

        public MovieViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_name);
            poster = itemView.findViewById(R.id.img_poster);
            star = itemView.findViewById(R.id.img_star);
        }
    }
}

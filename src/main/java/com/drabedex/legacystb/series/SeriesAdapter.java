package com.drabedex.legacystb.series;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drabedex.legacystb.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Series grid: poster, name and a star filled when the series id is in favs. A star click goes to
 * the listener with the series and its position.
 */
public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.SeriesViewHolder> {

    private List<SeriesModel> list;
    private List<String> favs;

    private Function2<SeriesModel, Integer, Unit> starListener;

    public SeriesAdapter(List<SeriesModel> list, List<String> favs, Function2<SeriesModel, Integer, Unit> starListener) {
        this.list = list;
        this.favs = favs;
        this.starListener = starListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        SeriesModel item = list.get(position);
        holder.name.setText(item.getName());
        Glide.with(holder.itemView).load(item.getCover()).into(holder.poster);
        // Favourites are stored as strings, so the id is compared in string form.
        holder.star.setImageResource(favs.contains(item.getSeriesId() + "") ? R.drawable.ic_star_fill : R.drawable.ic_star);
        holder.star.setOnClickListener(view -> starListener.invoke(item, position));
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeriesViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movie, parent, false));
    }

    class SeriesViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView poster, star;

        public SeriesViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_name);
            poster = itemView.findViewById(R.id.img_poster);
            star = itemView.findViewById(R.id.img_star);
        }
    }
}

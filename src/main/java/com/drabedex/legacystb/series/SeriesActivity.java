/*
 * Shows one category's series in a six-column grid, first loading the full series list into Realm
 * when needed. onCreate either starts a worker thread running loadSeries or goes straight to
 * setSeriesAdapter. loadSeries fetches and parses off the UI thread, then on the UI thread
 * replaces every stored SeriesModel, sets the app-wide series load flag and builds the grid. The
 * star callback runs through toggleFav, which edits the shared favs list in place and saves it.
 */
package com.drabedex.legacystb.series;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Series of one category (extras cat_id, cat_name) in a grid. The series list is fetched when Realm
 * holds none or the load flag is false, and kept there; the star toggles the series in the saved
 * favourites.
 */
public class SeriesActivity extends AppCompatActivity {

    /**
     * Compared in text form against the All and Favourite ids; anything else is treated as a real
     * category id.
     */
    private String catId;
    private RecyclerView recyclerView;
    private TextView txtEmpty;
    private View progressView;

    /**
     * The same list object SeriesAdapter reads, so in-place edits show up when a cell is rebound.
     */
    private List<String> favs;
    private SeriesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);
        catId = getIntent().getStringExtra("cat_id");
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("cat_name"));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        txtEmpty = findViewById(R.id.txt_empty);
        progressView = findViewById(R.id.layout_progress);

        // A fetch runs when Realm holds no series at all or the app-wide series flag is false. The
        // progress view stays up until loadSeries posts a result back.
        if (MyApp.instance.realm.where(SeriesModel.class).findFirst() == null || !MyApp.instance.isTodayLoadSeriesStreaming) {
            progressView.setVisibility(View.VISIBLE);
            new Thread(this::loadSeries).start();
        } else {
            setSeriesAdapter();
        }
    }

    private void loadSeries() {
        try {
            // A blocking network call, so it runs on the worker thread. Any exception here or in
            // parsing hides the progress view and shows a toast, and no adapter is set.
            String jresp = MyApp.instance.getIptvclient().getSeries(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword());
            List<SeriesModel> list = new Gson().fromJson(jresp, new TypeToken<List<SeriesModel>>() {
            }.getType());
            runOnUiThread(() -> {
                // Realm is only touched on the UI thread, as in ApiCaller.
                MyApp.instance.realm.beginTransaction();
                // Clearing first, in the same transaction as the insert, removes series the panel
                // no longer lists.
                MyApp.instance.realm.delete(SeriesModel.class);
                MyApp.instance.realm.insertOrUpdate(list);
                MyApp.instance.realm.commitTransaction();
                // Set only after the write commits, so a failed fetch is tried again the next time
                // the screen opens.
                MyApp.instance.isTodayLoadSeriesStreaming = true;
                progressView.setVisibility(View.GONE);
                setSeriesAdapter();
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                progressView.setVisibility(View.GONE);
                Toast.makeText(SeriesActivity.this, "Network Error!", Toast.LENGTH_SHORT).show();
            });
        }
    }

    private void setSeriesAdapter() {
        favs = MyApp.instance.pref.getFavSeries();
        List<SeriesModel> list;
        if (catId.equals(Constants.CATEGORY_ALL_ID + "")) {
            // Realm results are copied into an ArrayList, so the adapter holds a plain list.
            list = new ArrayList<>(MyApp.instance.realm.where(SeriesModel.class).findAll());
        } else if (catId.equals(Constants.CATEGORY_FAVOURITE_ID + "")) {
            list = new ArrayList<>();
            // Favourites are found by scanning every stored series and keeping those whose series
            // id is in favs. Saved ids with no stored series are skipped.
            for (SeriesModel item : MyApp.instance.realm.where(SeriesModel.class).findAll()) {
                if (favs.contains(item.getSeriesId() + "")) {
                    list.add(item);
                }
            }
        } else {
            // An exact match on categoryId. An unknown id gives an empty list and shows txtEmpty.
            list = new ArrayList<>(MyApp.instance.realm.where(SeriesModel.class).equalTo("categoryId", catId).findAll());
        }
        txtEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new SeriesAdapter(list, favs, (item, position) -> {
            toggleFav(item.getSeriesId() + "");
            // Only this cell is rebound, and its star is redrawn from the updated favs.
            adapter.notifyItemChanged(position);
            // Function2 expects a Unit result; returning null works because the adapter ignores
            // the value.
            return null;
        });
        recyclerView.setAdapter(adapter);
    }

    private void toggleFav(String id) {
        // An unstarred series stays in the Favourite list until the screen is opened again.
        if (favs.contains(id)) {
            favs.remove(id);
        } else {
            favs.add(id);
        }
        // The whole list is saved after every toggle.
        MyApp.instance.pref.saveFavSeries(favs);
    }
}

/*
 * Shows a settings dialog with a PIN form and a category list, and the buttons show one panel at a
 * time. The category panel serves all three sections: section records which one is on show, and
 * categoryIds and categoryRows are filled in step, so one row position indexes both. A row click
 * goes through the shared RowAdapter to toggleCategory, which saves that section's hidden list and
 * updates the stored categories inside a Realm transaction. The clock button flips the 12-hour
 * preference, calls Constants.setTimeFormateZone and relabels itself.
 */
package com.drabedex.legacystb.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.login.LoginMacActivity;
import com.drabedex.legacystb.models.CategoryModel;
import com.drabedex.legacystb.models.CategoryMovieModel;
import com.drabedex.legacystb.models.CategorySeriesModel;
import com.drabedex.legacystb.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings: parental PIN change, hidden live / movie / series categories, 12/24-hour clock and
 * logout. Hidden categories are saved as lists of category ids, which ApiCaller applies when it
 * loads categories; the stored categories are updated at once as well.
 */
public class SettingAlert extends Dialog {

    /**
     * Codes held in section. getHides and the branches below treat any value other than 1 and 2 as
     * series.
     */
    private static final int SECTION_LIVE = 1;
    private static final int SECTION_MOVIES = 2;
    private static final int SECTION_SERIES = 3;

    private final Context context;
    private final View layoutPin;
    private final View layoutCategory;
    private final TextView txtCategoryTitle;
    private final Button btnTimeFormat;

    // The category list on show: its section, ids and rows (name and check mark).
    private int section;
    /**
     * Aligned with categoryRows: entry i is the id of row i, because SettingModel holds only a
     * name and an icon.
     */
    private final List<String> categoryIds = new ArrayList<>();
    private final List<SettingModel> categoryRows = new ArrayList<>();
    /**
     * Holds categoryRows by reference, so that list is changed in place and the adapter is then
     * notified.
     */
    private final MenuHomeAlert.RowAdapter categoryAdapter;

    public SettingAlert(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setting);
        layoutPin = findViewById(R.id.layout_pin);
        layoutCategory = findViewById(R.id.layout_category);
        txtCategoryTitle = findViewById(R.id.txt_category_title);
        btnTimeFormat = findViewById(R.id.btn_time_format);

        RecyclerView recyclerCategory = findViewById(R.id.recycler_category);
        recyclerCategory.setLayoutManager(new LinearLayoutManager(context));
        // A row click arrives as its position and goes straight to toggleCategory.
        categoryAdapter = new MenuHomeAlert.RowAdapter(categoryRows, this::toggleCategory);
        recyclerCategory.setAdapter(categoryAdapter);

        // Only switches the visible panel; the PIN fields are read when save is pressed.
        findViewById(R.id.btn_parental).setOnClickListener(v -> {
            layoutCategory.setVisibility(View.GONE);
            layoutPin.setVisibility(View.VISIBLE);
        });
        findViewById(R.id.btn_save_pin).setOnClickListener(v -> savePin());
        findViewById(R.id.btn_hide_live).setOnClickListener(v -> showCategories(SECTION_LIVE));
        findViewById(R.id.btn_hide_movies).setOnClickListener(v -> showCategories(SECTION_MOVIES));
        findViewById(R.id.btn_hide_series).setOnClickListener(v -> showCategories(SECTION_SERIES));

        // Set once here so the label matches the stored preference before any click.
        setTimeFormatLabel();
        btnTimeFormat.setOnClickListener(v -> {
            // Saved before setTimeFormatLabel reads it back, so the label shows the new value:
            // from 24-hour, one click stores 12-hour and the button reads "Clock: 12 Hours".
            MyApp.instance.pref.save12Hours(!MyApp.instance.pref.is12Hours());
            Constants.setTimeFormateZone();
            setTimeFormatLabel();
        });

        // Ends the session, closes the dialog and opens the login screen; when the context is an
        // Activity it is finished as well.
        findViewById(R.id.btn_logout).setOnClickListener(v -> {
            MyApp.instance.logout();
            dismiss();
            context.startActivity(new Intent(context, LoginMacActivity.class));
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }

    private void setTimeFormatLabel() {
        btnTimeFormat.setText(MyApp.instance.pref.is12Hours() ? "Clock: 12 Hours" : "Clock: 24 Hours");
    }

    private void savePin() {
        EditText txtOldPin = findViewById(R.id.txt_old_pin);
        EditText txtNewPin = findViewById(R.id.txt_new_pin);
        // The new PIN is trimmed, but the old one is compared exactly as typed.
        String newPin = txtNewPin.getText().toString().trim();
        // The old PIN is checked first, so an empty new PIN is reported only once the old PIN is
        // right.
        if (!txtOldPin.getText().toString().equals(MyApp.instance.pref.getPassword())) {
            Toast.makeText(context, "Old PIN is incorrect", Toast.LENGTH_SHORT).show();
        } else if (newPin.isEmpty()) {
            Toast.makeText(context, "Please enter the new PIN", Toast.LENGTH_SHORT).show();
        } else {
            MyApp.instance.pref.savePassword(newPin);
            // The fields are cleared only on success, so a failed attempt keeps what was typed.
            txtOldPin.setText("");
            txtNewPin.setText("");
            Toast.makeText(context, "PIN changed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the saved hidden-id list for the section on show; any section other than live or
     * movies gets the series list.
     */
    private List<String> getHides() {
        if (section == SECTION_LIVE) {
            return MyApp.instance.pref.getHideLiveTv();
        } else if (section == SECTION_MOVIES) {
            return MyApp.instance.pref.getHideMovies();
        }
        return MyApp.instance.pref.getHideSeries();
    }

    private void showCategories(int section) {
        // Stored before getHides runs, because getHides reads it.
        this.section = section;
        // Both lists are cleared together so that they stay aligned.
        categoryIds.clear();
        categoryRows.clear();
        // Read once for the whole pass; each row's check mark depends on whether its id is in this
        // list.
        List<String> hides = getHides();
        if (section == SECTION_LIVE) {
            txtCategoryTitle.setText("Hide Live TV categories");
            for (CategoryModel m : MyApp.instance.realm.where(CategoryModel.class).findAll()) {
                addCategoryRow(m.getCategoryId(), m.getCategoryName(), hides);
            }
        } else if (section == SECTION_MOVIES) {
            txtCategoryTitle.setText("Hide Movie categories");
            for (CategoryMovieModel m : MyApp.instance.realm.where(CategoryMovieModel.class).findAll()) {
                addCategoryRow(m.getCategoryId(), m.getCategoryName(), hides);
            }
        } else {
            txtCategoryTitle.setText("Hide Series categories");
            for (CategorySeriesModel m : MyApp.instance.realm.where(CategorySeriesModel.class).findAll()) {
                addCategoryRow(m.getCategoryId(), m.getCategoryName(), hides);
            }
        }
        // One full refresh after all rows are added, since the row count can differ from one
        // section to the next.
        categoryAdapter.notifyDataSetChanged();
        layoutPin.setVisibility(View.GONE);
        layoutCategory.setVisibility(View.VISIBLE);
    }

    private void addCategoryRow(String id, String name, List<String> hides) {
        categoryIds.add(id);
        // With hides ["5"], category 5 gets the checked box and category 7 the empty one.
        categoryRows.add(new SettingModel(name, checkMark(hides.contains(id))));
    }

    private int checkMark(boolean hidden) {
        // Android's built-in checkbox drawables serve as the row icon, so RowAdapter shows the
        // check mark in its ordinary icon view.
        return hidden ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background;
    }

    /**
     * Flips one category between hidden and shown, saves the hidden list and sets the stored
     * category's visibility, so the home lists follow without reloading.
     */
    private void toggleCategory(int position) {
        // The adapter's position indexes categoryIds, which is aligned with the rows.
        String id = categoryIds.get(position);
        List<String> hides = getHides();
        // hidden is the new state: toggling "7" against ["5"] gives ["5", "7"] with hidden true,
        // and toggling "5" gives an empty list with hidden false.
        boolean hidden = !hides.contains(id);
        if (hidden) {
            hides.add(id);
        } else {
            hides.remove(id);
        }
        // setVisible on stored Realm objects has to run inside a write transaction; the preference
        // save sits inside it as well.
        MyApp.instance.realm.beginTransaction();
        if (section == SECTION_LIVE) {
            MyApp.instance.pref.saveHideLiveTv(hides);
            // Every stored category with this id is updated, and visible is always the opposite of
            // the new hidden state.
            for (CategoryModel m : MyApp.instance.realm.where(CategoryModel.class).equalTo("categoryId", id).findAll()) {
                m.setVisible(!hidden);
            }
        } else if (section == SECTION_MOVIES) {
            MyApp.instance.pref.saveHideMovies(hides);
            for (CategoryMovieModel m : MyApp.instance.realm.where(CategoryMovieModel.class).equalTo("categoryId", id).findAll()) {
                m.setVisible(!hidden);
            }
        } else {
            MyApp.instance.pref.saveHideSeries(hides);
            for (CategorySeriesModel m : MyApp.instance.realm.where(CategorySeriesModel.class).equalTo("categoryId", id).findAll()) {
                m.setVisible(!hidden);
            }
        }
        MyApp.instance.realm.commitTransaction();
        // SettingModel's fields are final, so the row is replaced with a new one, and only that
        // row is redrawn.
        categoryRows.set(position, new SettingModel(categoryRows.get(position).getName(), checkMark(hidden)));
        categoryAdapter.notifyItemChanged(position);
    }
}

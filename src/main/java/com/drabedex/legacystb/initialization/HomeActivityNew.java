/*
 * Runs a TV-style home screen: a five-slot carousel of menu entries that the D-pad or arrow images
 * rotate, with a category list for the selected entry below. Every selection change goes through
 * changeMenuSelection, which redraws the carousel, clears the list, and either builds the list
 * from categories already stored in Realm or starts a thread that loads them through ApiCaller.
 * That thread's success callback fills the list only if the same entry is still selected. Picking
 * a category opens the live, movie or series screen, asking for a password first when its name
 * contains "adult" or "xxx".
 */
package com.drabedex.legacystb.initialization;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.adapter.CategoryAdapter;
import com.drabedex.legacystb.databinding.ActivityHomeNewBinding;
import com.drabedex.legacystb.livetv.LiveTvActivity;
import com.drabedex.legacystb.login.LoginMacActivity;
import com.drabedex.legacystb.models.CategoryModel;
import com.drabedex.legacystb.models.CategoryMovieModel;
import com.drabedex.legacystb.models.CategorySeriesModel;
import com.drabedex.legacystb.models.MenuModel;
import com.drabedex.legacystb.movie.CategoryMovieAdapter;
import com.drabedex.legacystb.movie.MoviesActivity;
import com.drabedex.legacystb.series.CategorySeriesAdapter;
import com.drabedex.legacystb.series.SeriesActivity;
import com.drabedex.legacystb.setting.AlertListener;
import com.drabedex.legacystb.setting.BasicAlert;
import com.drabedex.legacystb.setting.PasswordAlert;
import com.drabedex.legacystb.setting.SettingAlert;
import com.drabedex.legacystb.tvguide.TvGuideActivity;
import com.drabedex.legacystb.utils.ApiCaller;
import com.drabedex.legacystb.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeActivityNew extends AppCompatActivity {
    ActivityHomeNewBinding mBinding;

    /**
     * Carousel entries in display order, filled once by setMenuData before any selection is drawn.
     */
    List<MenuModel> menuModels = new ArrayList<>();
    /**
     * Index into menuModels, not a menu id: ids 0, 1, 2, 3 and 5 sit at indexes 0 to 4.
     */
    int currentSelected = 0;

    /**
     * Used only for the first post of the clock runnable in onResume and for removing it in
     * onPause.
     */
    Handler handler = new Handler();
    /**
     * True while the settings dialog opened from the centre key is showing; onCategoryClicked
     * opens nothing while it is set, and every selection change resets it.
     */
    boolean isAlertOpen = false;
    /**
     * Lets the clock runnable keep rescheduling itself; onPause clears it so the next run ends the
     * chain, and onResume sets it again.
     */
    boolean isTimer = true;
    /**
     * Writes the current time and date into the header labels, then queues itself one second later
     * on a new Handler while isTimer is true. An exception before the repost means that run does
     * not reschedule.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                String formattedCurrentTime = Constants.currentTimeFormat.format(Calendar.getInstance().getTime());
                mBinding.lblCurrentTime.setText(formattedCurrentTime);
                String date = Constants.currentDateFormat.format(Calendar.getInstance().getTime());
                mBinding.lblCurrentDay.setText(date);
                if (isTimer) {
                    new Handler().postDelayed(this, 1000);
                }
            } catch (Exception ignored) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_home_new);

        // The menu list must exist before changeMenuSelection(0) at the end reads it.
        setMenuData();
        mBinding.menuRecyclerview.setLayoutManager(new LinearLayoutManager(this));

        try {
            // With no background image configured, only the first overlay shows; otherwise MyApp
            // draws the image into imgBg and the second overlay is used instead.
            if (TextUtils.isEmpty(MyApp.instance.getAppBgImage())) {
                mBinding.viewOverlap1.setVisibility(View.VISIBLE);
                mBinding.viewOverlap2.setVisibility(View.GONE);
                mBinding.imgBg.setVisibility(View.GONE);
            } else {
                mBinding.viewOverlap1.setVisibility(View.GONE);
                mBinding.viewOverlap2.setVisibility(View.VISIBLE);
                mBinding.imgBg.setVisibility(View.VISIBLE);
                MyApp.instance.setAppBgImage(mBinding.imgBg);
            }
        } catch (Exception ignored) {

        }

        try {
            // The launcher icon stands in while the logo loads and if loading fails; an exception
            // leaves the layout's own image.
            String appLogoIcon = MyApp.instance.getIptvclient().getLogo();
            Glide.with(this)
                    .load(appLogoIcon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(mBinding.imgAppLogo);
        } catch (Exception ignored) {

        }

        // The menu and list backgrounds get the same image, loaded only when a data model with a
        // non-empty URL exists.
        if (MyApp.instance.dataModel != null && !TextUtils.isEmpty(MyApp.instance.dataModel.getSbt_icon_background())) {
            Glide.with(this).load(MyApp.instance.dataModel.getSbt_icon_background()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mBinding.imgMenuBg);
            Glide.with(this).load(MyApp.instance.dataModel.getSbt_icon_background()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mBinding.imgListBg);
        }
        try {
            // lnr3 gets the selected colour and the other four the plain menu colour; a null or
            // unparseable colour string throws and skips every tint after it.
            mBinding.lnr1.getBackground().setColorFilter(Color.parseColor(MyApp.instance.dataModelMac.getAppInfo().getMenuColor()), PorterDuff.Mode.SRC_ATOP);
            mBinding.lnr2.getBackground().setColorFilter(Color.parseColor(MyApp.instance.dataModelMac.getAppInfo().getMenuColor()), PorterDuff.Mode.SRC_ATOP);
            mBinding.lnr3.getBackground().setColorFilter(Color.parseColor(MyApp.instance.dataModelMac.getAppInfo().getMenuSelectedColor()), PorterDuff.Mode.SRC_ATOP);
            mBinding.lnr4.getBackground().setColorFilter(Color.parseColor(MyApp.instance.dataModelMac.getAppInfo().getMenuColor()), PorterDuff.Mode.SRC_ATOP);
            mBinding.lnr5.getBackground().setColorFilter(Color.parseColor(MyApp.instance.dataModelMac.getAppInfo().getMenuColor()), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception ignored) {

        }

        // Draws the carousel and loads the list for index 0, Live TV.
        changeMenuSelection(0);
        initActionBtn();
    }

    /**
     * Arrow images rotate the carousel like the D-pad, and a tap on menu3, the slot that shows the
     * selected entry, opens TV Guide or Settings; for other entries the tap does nothing.
     */
    private void initActionBtn() {
        mBinding.imgPrev.setOnClickListener(v -> selectPrev());
        mBinding.imgNext.setOnClickListener(v -> selectNext());

        mBinding.menu3.setOnClickListener(v -> {
            if (menuModels.get(currentSelected).getId() == 3) {
                startActivity(new Intent(HomeActivityNew.this, TvGuideActivity.class));
            } else if (menuModels.get(currentSelected).getId() == 5) {
                SettingAlert alert = new SettingAlert(this);
                alert.show();
            }
        });
    }

    /**
     * Ids are fixed per entry and tested throughout; they are not positions, since Settings has id
     * 5 at index 4.
     */
    private void setMenuData() {
        menuModels.add(new MenuModel(0, "Live TV", getResources().getDrawable(R.drawable.ic_tv_icon)));
        menuModels.add(new MenuModel(1, "Movies", getResources().getDrawable(R.drawable.ic_tv_movie)));
        menuModels.add(new MenuModel(2, "Series", getResources().getDrawable(R.drawable.ic_tv_serires)));
        menuModels.add(new MenuModel(3, "TV Guide", getResources().getDrawable(R.drawable.ic_tv_guide)));
        menuModels.add(new MenuModel(5, "Settings", getResources().getDrawable(R.drawable.ic_tv_setting)));
    }

    // Fills the carousel slots starting from the selected item, wrapping around the menu list.
    private void setMenuImages() {
        // Slot order is menu3, menu4, menu5, menu1, menu2. With currentSelected 3 (TV Guide):
        // menu3 gets index 3, menu4 index 4 Settings, menu5 wraps to 0 Live TV, menu1 gets 1
        // Movies, and menu2 gets 2 Series.
        int current = currentSelected;
        mBinding.menu3.setImageDrawable(menuModels.get(current).getDrawable());
        mBinding.menuLbl3.setText(menuModels.get(current).getTitle());

        current++;
        if (current >= menuModels.size()) {
            current = 0;
        }
        mBinding.menu4.setImageDrawable(menuModels.get(current).getDrawable());
        mBinding.menuLbl4.setText(menuModels.get(current).getTitle());

        current++;
        if (current >= menuModels.size()) {
            current = 0;
        }
        mBinding.menu5.setImageDrawable(menuModels.get(current).getDrawable());
        mBinding.menuLbl5.setText(menuModels.get(current).getTitle());

        current++;
        if (current >= menuModels.size()) {
            current = 0;
        }
        mBinding.menu1.setImageDrawable(menuModels.get(current).getDrawable());
        mBinding.menuLbl1.setText(menuModels.get(current).getTitle());

        current++;
        if (current >= menuModels.size()) {
            current = 0;
        }
        mBinding.menu2.setImageDrawable(menuModels.get(current).getDrawable());
        mBinding.menuLbl2.setText(menuModels.get(current).getTitle());
    }

    /**
     * position must be a valid index into menuModels. For ids 0, 1 and 2, the stored categories
     * are used only when at least one row exists and the matching MyApp flag is true; otherwise a
     * new thread runs the loader, which shows the progress view and fills the list later.
     */
    private void changeMenuSelection(int position) {
        currentSelected = position;
        setMenuImages();
        // Any selection change clears the flag, so onCategoryClicked may open a screen again.
        isAlertOpen = false;
        // TV Guide and Settings have no list, so the previous entry's list must not stay on screen.
        mBinding.menuRecyclerview.setAdapter(null);
        if (menuModels.get(currentSelected).getId() == 0) {
            CategoryModel categoryModel = MyApp.instance.realm.where(CategoryModel.class).findFirst();
            if (categoryModel != null && MyApp.instance.isTodayLoadLiveCategory) {
                setLiveCategoryAdapter();
            } else {
                // Mode 1 makes the loader build the live list on success.
                new Thread(() -> callLiveCategory(1)).start();
            }
        } else if (menuModels.get(currentSelected).getId() == 1) {
            CategoryMovieModel categoryMovieModel = MyApp.instance.realm.where(CategoryMovieModel.class).findFirst();
            if (categoryMovieModel != null && MyApp.instance.isTodayLoadMovieCategory) {
                setMovieCategoryAdapter();
            } else {
                new Thread(this::callMovieCategory).start();
            }
        } else if (menuModels.get(currentSelected).getId() == 2) {
            CategorySeriesModel categorySeriesModel = MyApp.instance.realm.where(CategorySeriesModel.class).findFirst();
            if (categorySeriesModel != null && MyApp.instance.isTodayLoadSeriesCategory) {
                setSeriesCategoryAdapter();
            } else {
                new Thread(this::callSeriesCategory).start();
            }
        } else if (menuModels.get(currentSelected).getId() == 4) {
            CategoryModel categoryModel = MyApp.instance.realm.where(CategoryModel.class).findFirst();
            if (categoryModel != null && MyApp.instance.isTodayLoadLiveCategory) {
                setCatchUpAdapter();
            } else {
                // Same loader as Live TV, but mode 2 builds the catch-up list on success.
                new Thread(() -> callLiveCategory(2)).start();
            }
        }
    }

    /**
     * Moves one entry right, wrapping from index 4 back to 0, then redraws and reloads through
     * changeMenuSelection.
     */
    private void selectNext() {
        currentSelected++;
        if (currentSelected >= menuModels.size()) {
            currentSelected = 0;
        }
        changeMenuSelection(currentSelected);
    }

    /**
     * From index 0 wraps to size - 1, which is 4 for the five entries.
     */
    private void selectPrev() {
        currentSelected--;
        if (currentSelected < 0) {
            currentSelected = menuModels.size() - 1;
        }
        changeMenuSelection(currentSelected);
    }

    /**
     * Runs on the thread started by changeMenuSelection, so showing the progress view goes through
     * runOnUiThread; both callbacks hide it again.
     */
    private void callLiveCategory(int mode) {
        runOnUiThread(() ->
                mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE)
        );

        ApiCaller apiCaller = new ApiCaller();
        apiCaller.loadTvCategory(this, new ApiCaller.ApiResponseListener() {
            @Override
            public void onFail(Exception e) {
                // String concatenation turns a null message into the text "null".
                Toast.makeText(HomeActivityNew.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                // Any mode other than 1 or 2 only hides the progress view, and so does the live list
                // once Live TV is no longer selected.
                if (mode == 1 && menuModels.get(currentSelected).getId() == 0) {
                    setLiveCategoryAdapter();
                } else if (mode == 2) {
                    setCatchUpAdapter();
                }
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same flow as callLiveCategory without a mode: on success the movie list is built only if
     * Movies is still selected.
     */
    private void callMovieCategory() {
        runOnUiThread(() ->
                mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE)
        );
        ApiCaller apiCaller = new ApiCaller();
        apiCaller.loadMovieCategory(this, new ApiCaller.ApiResponseListener() {
            @Override
            public void onFail(Exception e) {
                Toast.makeText(HomeActivityNew.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                // The user may have moved to another entry while the list loaded.
                if (menuModels.get(currentSelected).getId() == 1) {
                    setMovieCategoryAdapter();
                }
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same flow as callMovieCategory, checking that Series (id 2) is still selected.
     */
    private void callSeriesCategory() {
        runOnUiThread(() ->
                mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE)
        );
        ApiCaller apiCaller = new ApiCaller();
        apiCaller.loadSeriesCategory(this, new ApiCaller.ApiResponseListener() {
            @Override
            public void onFail(Exception e) {
                Toast.makeText(HomeActivityNew.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                if (menuModels.get(currentSelected).getId() == 2) {
                    setSeriesCategoryAdapter();
                }
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Copies the visible live categories from the Realm result into a plain ArrayList for the
     * adapter; the click lambda returns null because the listener type needs a return value.
     */
    private void setLiveCategoryAdapter() {
        List<CategoryModel> categoryModels = MyApp.instance.realm.where(CategoryModel.class).equalTo("isVisible", true).findAll();
        List<CategoryModel> finalList = new ArrayList<>(categoryModels);
        CategoryAdapter categoryAdapter = new CategoryAdapter(finalList, (categoryModel, position, isOpen) -> {
            String name = categoryModel.getCategoryName().toLowerCase();
            // Lowercasing makes the check case-insensitive, so "Adult Movies" or "XXX" both raise
            // the password dialog; only onYes goes on to the category.
            if (name.contains("adult") || name.contains("xxx")) {
                PasswordAlert alert = new PasswordAlert(HomeActivityNew.this);
                alert.setListener(new PasswordAlert.PwdAlertListener() {
                    @Override
                    public void onNo() {
                        alert.dismiss();
                    }

                    @Override
                    public void onYes() {
                        alert.dismiss();
                        onCategoryClicked(isOpen, position, categoryModel);
                    }
                });
                alert.show();
            } else {
                onCategoryClicked(isOpen, position, categoryModel);
            }
            return null;
        });
        mBinding.menuRecyclerview.setAdapter(categoryAdapter);
    }

    /**
     * Opens the live channel screen with the category id, unless the settings dialog is marked
     * open.
     */
    final void onCategoryClicked(boolean isOpen, int position, CategoryModel categoryModel) {
        if (!isAlertOpen) {
            Intent intent = new Intent(HomeActivityNew.this, LiveTvActivity.class);
            intent.putExtra("categoryId", categoryModel.getCategoryId());
            startActivity(intent);
        }
    }

    /**
     * Uses the same visible live categories and password rule as setLiveCategoryAdapter; only the
     * click target differs.
     */
    private void setCatchUpAdapter() {
        List<CategoryModel> categoryModels = MyApp.instance.realm.where(CategoryModel.class).equalTo("isVisible", true).findAll();
        List<CategoryModel> finalList = new ArrayList<>(categoryModels);
        CategoryAdapter categoryAdapter = new CategoryAdapter(finalList, (categoryModel, position, isOpen) -> {
            String name = categoryModel.getCategoryName().toLowerCase();
            if (name.contains("adult") || name.contains("xxx")) {
                PasswordAlert alert = new PasswordAlert(HomeActivityNew.this);
                alert.setListener(new PasswordAlert.PwdAlertListener() {
                    @Override
                    public void onNo() {
                        alert.dismiss();
                    }

                    @Override
                    public void onYes() {
                        alert.dismiss();
                        onCatchupClicked(categoryModel);
                    }
                });
                alert.show();
            } else {
                onCatchupClicked(categoryModel);
            }
            return null;
        });
        mBinding.menuRecyclerview.setAdapter(categoryAdapter);
    }

    final void onCatchupClicked(CategoryModel categoryModel) {

    }

    /**
     * Both paths send the category id and name under cat_id and cat_name, the same keys the series
     * screen receives.
     */
    private void setMovieCategoryAdapter() {
        List<CategoryMovieModel> categoryModels = MyApp.instance.realm.where(CategoryMovieModel.class).equalTo("isVisible", true).findAll();
        List<CategoryMovieModel> finalList = new ArrayList<>(categoryModels);
        CategoryMovieAdapter categoryAdapter = new CategoryMovieAdapter(finalList, (categoryModel, position, isOpen) -> {
            String name = categoryModel.getCategoryName().toLowerCase();
            if (name.contains("adult") || name.contains("xxx")) {
                PasswordAlert alert = new PasswordAlert(HomeActivityNew.this);
                alert.setListener(new PasswordAlert.PwdAlertListener() {
                    @Override
                    public void onNo() {
                        alert.dismiss();
                    }

                    @Override
                    public void onYes() {
                        alert.dismiss();
                        Intent intent = new Intent(HomeActivityNew.this, MoviesActivity.class);
                        intent.putExtra("cat_id", categoryModel.getCategoryId());
                        intent.putExtra("cat_name", categoryModel.getCategoryName());
                        startActivity(intent);
                    }
                });
                alert.show();
            } else {
                Intent intent = new Intent(HomeActivityNew.this, MoviesActivity.class);
                intent.putExtra("cat_id", categoryModel.getCategoryId());
                intent.putExtra("cat_name", categoryModel.getCategoryName());
                startActivity(intent);
            }
            return null;
        });
        mBinding.menuRecyclerview.setAdapter(categoryAdapter);
    }

    private void setSeriesCategoryAdapter() {
        List<CategorySeriesModel> categoryModels = MyApp.instance.realm.where(CategorySeriesModel.class).equalTo("isVisible", true).findAll();
        List<CategorySeriesModel> finalList = new ArrayList<>(categoryModels);
        CategorySeriesAdapter categoryAdapter = new CategorySeriesAdapter(finalList, (categoryModel, position, isOpen) -> {
            // Built once so the password path and the direct path open the same screen.
            Runnable open = () -> {
                Intent intent = new Intent(HomeActivityNew.this, SeriesActivity.class);
                intent.putExtra("cat_id", categoryModel.getCategoryId());
                intent.putExtra("cat_name", categoryModel.getCategoryName());
                startActivity(intent);
            };
            String name = categoryModel.getCategoryName().toLowerCase();
            // Same password rule as the live and movie lists.
            if (name.contains("adult") || name.contains("xxx")) {
                PasswordAlert alert = new PasswordAlert(HomeActivityNew.this);
                alert.setListener(new PasswordAlert.PwdAlertListener() {
                    @Override
                    public void onNo() {
                        alert.dismiss();
                    }

                    @Override
                    public void onYes() {
                        alert.dismiss();
                        open.run();
                    }
                });
                alert.show();
            } else {
                open.run();
            }
            return null;
        });
        mBinding.menuRecyclerview.setAdapter(categoryAdapter);
    }

    /**
     * Only key-down events act, so auto-repeat down events from a held key keep rotating. Every
     * event, handled or not, and even after a swallowed exception, still goes to super, so focused
     * views also see it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        selectNext();
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        selectPrev();
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (menuModels.get(currentSelected).getId() == 3) {
                            startActivity(new Intent(HomeActivityNew.this, TvGuideActivity.class));
                        } else if (menuModels.get(currentSelected).getId() == 5) {
                            SettingAlert alert = new SettingAlert(this);
                            // Clearing the flag on dismiss lets category clicks open screens again
                            // after settings closes.
                            alert.setOnDismissListener(dialog -> {
                                isAlertOpen = false;
                            });
                            isAlertOpen = true;
                            alert.show();
                        }
                        break;
                }
            }
        } catch (Exception ignored) {

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // EXIT is the yes action and only finishes this screen; SWITCH is the no action and
        // refreshes MyApp's data before going back to the login screen.
        BasicAlert basicAlert = new BasicAlert(this,"", "DO YOU WISH TO EXIT APP OR SWITCH SERVER?");
        basicAlert.setButtonsName("EXIT", "SWITCH");
        basicAlert.setListener(new AlertListener() {
            @Override
            public void onNo() {
                MyApp.instance.refreshData();
                startActivity(new Intent(HomeActivityNew.this, LoginMacActivity.class));
                finish();
                basicAlert.dismiss();
            }

            @Override
            public void onYes() {
                finish();
                basicAlert.dismiss();
            }
        });
        basicAlert.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isTimer makes a run already queued on its own Handler end without rescheduling;
        // removeCallbacks drops a run still pending on handler.
        isTimer = false;
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps a second chain from starting when a run is still queued; a delay of
        // 0 updates the clock at once.
        handler.removeCallbacks(runnable);
        isTimer = true;
        handler.postDelayed(runnable, 0);
    }
}

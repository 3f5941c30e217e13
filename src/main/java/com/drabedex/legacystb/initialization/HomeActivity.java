/*
 * Hosts the home screen: a side menu list whose contents switch between the main menu, category
 * lists and channel lists, next to a container that shows either a LiveTvFragment or a
 * CatchUpFragment. The integer currentStateOfMenu records which list is showing, and it drives the
 * header (changeMenuView), back navigation and the search button. Choosing Live TV, Movies, Series
 * or Catch Up reuses local Realm data when some exists and the matching isTodayLoad flag is set;
 * otherwise the data is fetched on a new thread through ApiCaller, whose success callback builds
 * the list. Lifecycle callbacks pause and resume live playback, and the menu key, or the up key in
 * full screen, opens a quick action menu.
 */
package com.drabedex.legacystb.initialization;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.adapter.CategoryAdapter;
import com.drabedex.legacystb.adapter.ChannelAdapter;
import com.drabedex.legacystb.adapter.MenuAdapter;
import com.drabedex.legacystb.catchup.CatchUpFragment;
import com.drabedex.legacystb.databinding.ActivityHomeBinding;
import com.drabedex.legacystb.livetv.LiveTvFragment;
import com.drabedex.legacystb.login.LoginMacActivity;
import com.drabedex.legacystb.models.CategoryModel;
import com.drabedex.legacystb.models.CategoryMovieModel;
import com.drabedex.legacystb.models.CategorySeriesModel;
import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.models.MenuModel;
import com.drabedex.legacystb.movie.CategoryMovieAdapter;
import com.drabedex.legacystb.movie.MoviesActivity;
import com.drabedex.legacystb.push.NotificationActivity;
import com.drabedex.legacystb.series.CategorySeriesAdapter;
import com.drabedex.legacystb.series.SeriesActivity;
import com.drabedex.legacystb.setting.AlertListener;
import com.drabedex.legacystb.setting.BasicAlert;
import com.drabedex.legacystb.setting.MenuAlertListener;
import com.drabedex.legacystb.setting.MenuHomeAlert;
import com.drabedex.legacystb.setting.PasswordAlert;
import com.drabedex.legacystb.setting.SearchAlert;
import com.drabedex.legacystb.setting.SearchAlertListener;
import com.drabedex.legacystb.setting.SettingAlert;
import com.drabedex.legacystb.setting.SettingModel;
import com.drabedex.legacystb.tvguide.TvGuideActivity;
import com.drabedex.legacystb.utils.ApiCaller;
import com.drabedex.legacystb.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {
    /**
     * Menu entries in display order; the click handler in setMenuAdapter switches on the row
     * position, so the order here fixes which action each row runs.
     */
    List<MenuModel> menuModels = new ArrayList<>();

    ActivityHomeBinding mBinding;
    /**
     * Which list the side menu shows: 0 main menu, 1 live categories, 2 channels of a live
     * category, 3 movie categories, 4 series categories, 5 TV guide categories, 6 catch-up
     * categories. Each list-building method sets it before calling changeMenuView.
     */
    private int currentStateOfMenu = 0;

    /**
     * The fragment currently placed in the container; instanceof checks on it decide whether to
     * reuse the shown fragment or replace it.
     */
    private Fragment lastFragment;
    /**
     * Channels behind the current channel list, rebuilt each time setChannelAdapter runs.
     */
    List<EPGChannel> dataChannel;

    /**
     * Set only by toggleFullScreen; while true, back leaves full screen through the fragment
     * instead of navigating the menu, and the up key opens the quick menu.
     */
    public boolean isFullScreen = false;
    /**
     * Container layout params saved on entering full screen and restored on leaving it.
     */
    ConstraintLayout.LayoutParams lp;

    /**
     * Row position of the last channel clicked in the channel list.
     */
    int lastPlayedItemPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar; the next flag keeps the screen from sleeping during playback.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_home);

        setMenuData();

        // Minimum menu width, slightly wider on TV devices (_130sdp against _120sdp).
        int menuWidth;
        if (MyApp.instance.isTV) {
            menuWidth = (int) getResources().getDimension(R.dimen._130sdp);
        } else {
            menuWidth = (int) getResources().getDimension(R.dimen._120sdp);
        }

        mBinding.viewMenu.setMinWidth(menuWidth);

        setMenuAdapter();

        // Starts with a live TV fragment in the container before any channel is chosen.
        lastFragment = new LiveTvFragment();
        changeFragment(lastFragment);

        mBinding.btnBack.setOnClickListener(v -> onBackPressed());

        // Background and logo are cosmetic, so any exception here is caught and startup continues;
        // Glide shows the launcher icon when the logo fails to load.
        try {
            MyApp.instance.setAppBgImage(mBinding.imgBg);

            String logo = MyApp.instance.getIptvclient().getLogo();

            Glide.with(this).load(logo).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(mBinding.imgAppLogo);
        } catch (Exception e) {

        }

        // Search only acts while live categories or channels are listed (states 1 and 2), the same
        // states in which changeMenuView may show the icon.
        mBinding.imgSearch.setOnClickListener(v -> {
            if (currentStateOfMenu == 1 || currentStateOfMenu == 2) {
                openSearchDialog();
            }
        });
    }

    private void setMenuAdapter() {

        // Resets to the main menu state so the header shows the logo and hides back and search.
        currentStateOfMenu = 0;
        changeMenuView();

        mBinding.menuRecyclerview.setLayoutManager(new LinearLayoutManager(this));

        // Position is the row index into menuModels: 0 Live TV, 1 Movies, 2 Series, 3 TV Guide, 4
        // Catch Up, 5 Setting, 6 Notification, which exists only when dataModelMac was set.
        MenuAdapter adapter = new MenuAdapter(menuModels, this, (menuModel, position) -> {
            switch (position) {
                case 0:

                    // Stored live categories are used only when at least one exists and today's
                    // load flag is set; otherwise they are fetched off the UI thread with action
                    // 1, so the callback builds the live list.
                    Object lastDataLive = MyApp.instance.realm.where(CategoryModel.class).findFirst();
                    if (lastDataLive == null || !MyApp.instance.isTodayLoadLiveCategory) {
                        new Thread(() -> callLiveCategory(1)).start();
                    } else {
                        setLiveCategoryAdapter();
                    }

                    break;
                case 1:

                    Object lastDataMovie = MyApp.instance.realm.where(CategoryMovieModel.class).findFirst();
                    if (lastDataMovie == null || !MyApp.instance.isTodayLoadMovieCategory) {
                        new Thread(this::callMovieCategory).start();
                    } else {
                        setMovieCategoryAdapter();
                    }

                    break;
                case 2:

                    Object lastDataSeries = MyApp.instance.realm.where(CategorySeriesModel.class).findFirst();
                    if (lastDataSeries == null || !MyApp.instance.isTodayLoadSeriesCategory) {
                        new Thread(this::callSeriesCategory).start();
                    } else {
                        setSeriesCategoryAdapter();
                    }

                    break;
                case 3:
                    // TV Guide always fetches live categories, with action 3 so that the success
                    // callback shows the guide list.
                    new Thread(() -> callLiveCategory(3)).start();

                    break;
                case 4:

                    // Catch Up shares the live category data and cache check with Live TV; action
                    // 2 routes the fetched result to the catch-up list.
                    Object lastData = MyApp.instance.realm.where(CategoryModel.class).findFirst();
                    if (lastData == null || !MyApp.instance.isTodayLoadLiveCategory) {
                        new Thread(() -> callLiveCategory(2)).start();
                    } else {
                        setCatchUpAdapter();
                    }

                    break;
                case 5:
                    new SettingAlert(HomeActivity.this).show();
                    break;
                case 6:
                    startActivity(new Intent(HomeActivity.this, NotificationActivity.class));
                    break;
            }
            return null;
        });
        mBinding.menuRecyclerview.setAdapter(adapter);
    }

    /**
     * The list methods read these titles back by fixed index (0 to 4) as the back button label, so
     * inserting an entry before them shifts those labels and the click positions.
     */
    private void setMenuData() {
        menuModels.add(new MenuModel("Live TV", R.drawable.ic_livetv));
        menuModels.add(new MenuModel("Movies", R.drawable.ic_movie));
        menuModels.add(new MenuModel("Series", R.drawable.ic_series));
        menuModels.add(new MenuModel("TV Guide", R.drawable.ic_catchup));
        menuModels.add(new MenuModel("Catch Up", R.drawable.ic_catchup));
        menuModels.add(new MenuModel("Setting", R.drawable.ic_setting));
        if (MyApp.instance.dataModelMac!=null){
            menuModels.add(new MenuModel("Notification", R.drawable.ic_notification));
        }
    }

    /**
     * Shows visible live categories. A name containing "adult" or "xxx", in any letter case
     * because it is lowercased first, needs the password prompt before onCategoryClicked runs;
     * cancelling only closes the prompt.
     */
    private void setLiveCategoryAdapter() {
        currentStateOfMenu = 1;
        changeMenuView();
        // The back button doubles as a header that shows the section name.
        mBinding.btnBack.setText(menuModels.get(0).getTitle());
        CategoryAdapter adapter = new CategoryAdapter(new ArrayList<>(MyApp.instance.realm.where(CategoryModel.class).equalTo("isVisible", true).findAll()), (model, position, isClicked) -> {
            String catName = model.getCategoryName().toLowerCase();
            if (catName.contains("adult") || catName.contains("xxx")) {
                PasswordAlert alert = new PasswordAlert(HomeActivity.this);
                alert.setListener(new PasswordAlert.PwdAlertListener() {
                    @Override
                    public void onNo() {
                        alert.dismiss();
                    }

                    @Override
                    public void onYes() {
                        alert.dismiss();
                        onCategoryClicked(isClicked, position, model);
                    }
                });
                alert.show();
            } else {
                onCategoryClicked(isClicked, position, model);
            }
            return null;
        });
        mBinding.menuRecyclerview.setAdapter(adapter);
    }

    /**
     * Series categories open SeriesActivity with the category id and name as the "cat_id" and
     * "cat_name" extras; no password check applies here.
     */
    private void setSeriesCategoryAdapter() {
        currentStateOfMenu = 4;
        changeMenuView();
        mBinding.btnBack.setText(menuModels.get(2).getTitle());
        CategorySeriesAdapter adapter = new CategorySeriesAdapter(new ArrayList<>(MyApp.instance.realm.where(CategorySeriesModel.class).equalTo("isVisible", true).findAll()), (category, position, isClicked) -> {
            Intent intent = new Intent(HomeActivity.this, SeriesActivity.class);
            intent.putExtra("cat_id", category.getCategoryId());
            intent.putExtra("cat_name", category.getCategoryName());
            startActivity(intent);
            return null;
        });
        mBinding.menuRecyclerview.setAdapter(adapter);
    }

    /**
     * Same flow as the series list, but for movie categories opening MoviesActivity.
     */
    private void setMovieCategoryAdapter() {
        currentStateOfMenu = 3;
        changeMenuView();
        mBinding.btnBack.setText(menuModels.get(1).getTitle());
        CategoryMovieAdapter adapter = new CategoryMovieAdapter(new ArrayList<>(MyApp.instance.realm.where(CategoryMovieModel.class).equalTo("isVisible", true).findAll()), (category, position, isClicked) -> {
            Intent intent = new Intent(HomeActivity.this, MoviesActivity.class);
            intent.putExtra("cat_id", category.getCategoryId());
            intent.putExtra("cat_name", category.getCategoryName());
            startActivity(intent);

            return null;
        });
        mBinding.menuRecyclerview.setAdapter(adapter);
    }

    /**
     * Puts the chosen catch-up category on screen. The live player is released first. A
     * CatchUpFragment already shown is updated through notifyData; otherwise a new one receives
     * the model through modifyData before it is committed.
     */
    final void onCatchupClicked(CategoryModel model) {

        if (lastFragment != null && lastFragment instanceof LiveTvFragment) {
            ((LiveTvFragment) lastFragment).releaseMediaPlayer();

        }

        if (lastFragment instanceof CatchUpFragment) {
            ((CatchUpFragment) lastFragment).notifyData(model);
        } else {
            lastFragment = new CatchUpFragment();
            ((CatchUpFragment) lastFragment).modifyData(model);
            changeFragment(lastFragment);
        }
    }

    /**
     * Catch-up categories use the same adult-name password rule as the live list but lead to
     * onCatchupClicked.
     */
    private void setCatchUpAdapter() {
        currentStateOfMenu = 6;
        changeMenuView();
        mBinding.btnBack.setText(menuModels.get(4).getTitle());
        CategoryAdapter adapter = new CategoryAdapter(new ArrayList<>(MyApp.instance.realm.where(CategoryModel.class).equalTo("isVisible", true).findAll()), (model, position, isClicked) -> {
            String catName = model.getCategoryName().toLowerCase();
            if (catName.contains("adult") || catName.contains("xxx")) {
                PasswordAlert alert = new PasswordAlert(HomeActivity.this);
                alert.setListener(new PasswordAlert.PwdAlertListener() {
                    @Override
                    public void onNo() {
                        alert.dismiss();
                    }

                    @Override
                    public void onYes() {
                        alert.dismiss();
                        onCatchupClicked(model);
                    }
                });
                alert.show();
            } else {
                onCatchupClicked(model);
            }
            return null;
        });
        mBinding.menuRecyclerview.setAdapter(adapter);
    }

    /**
     * The TV guide lists every stored live category, without the isVisible filter or a password
     * check. It stops live playback before opening TvGuideActivity with "cat_id" and "cat_name".
     */
    private void setTvGuideAdapter() {
        currentStateOfMenu = 5;
        changeMenuView();
        mBinding.btnBack.setText(menuModels.get(3).getTitle());
        CategoryAdapter adapter = new CategoryAdapter(new ArrayList<>(MyApp.instance.realm.where(CategoryModel.class).findAll()), (category, position, isClicked) -> {
            if (lastFragment != null && lastFragment instanceof LiveTvFragment) {
                ((LiveTvFragment) lastFragment).releaseMediaPlayer();
            }
            Intent intent = new Intent(HomeActivity.this, TvGuideActivity.class);
            intent.putExtra("cat_id", category.getCategoryId());
            intent.putExtra("cat_name", category.getCategoryName());
            startActivity(intent);
            return null;
        });
        mBinding.menuRecyclerview.setAdapter(adapter);
    }

    /**
     * Shows the channels of the chosen category. Stored EPGChannel rows are used when any exist
     * and today's stream load flag is set; otherwise streams are fetched on a new thread whose
     * success callback builds the same list.
     */
    final void onCategoryClicked(boolean isAlertShow, int position, CategoryModel model) {
        EPGChannel data = MyApp.instance.realm.where(EPGChannel.class).findFirst();

        if (data == null || !MyApp.instance.isTodayLoadLiveStreaming) {
            String catId = model.getCategoryId();
            new Thread(() -> callLiveStreams(catId)).start();
        } else {
            setChannelAdapter(model.getCategoryId());
        }
    }

        /**
         * Fills the channel list for a category id. The favourite and all pseudo-ids (Constants
         * values compared as strings) select favourite channels or every channel; any other id
         * filters on categoryId.
         */
        private void setChannelAdapter(String categoryId) {
        currentStateOfMenu = 2;
        changeMenuView();
        List<String> adultCategory = MyApp.instance.pref.getAdultCategory();

        if (categoryId.contentEquals(Constants.CATEGORY_FAVOURITE_ID + "")) {
            dataChannel = new ArrayList<>(MyApp.instance.realm.where(EPGChannel.class).equalTo("isFav", true).findAll());
        } else if (categoryId.contentEquals(Constants.CATEGORY_ALL_ID + "")) {
            dataChannel = new ArrayList<>(MyApp.instance.realm.where(EPGChannel.class).findAll());
        } else {
            dataChannel = new ArrayList<>(MyApp.instance.realm.where(EPGChannel.class).equalTo("categoryId", categoryId).findAll());
        }

        // Only the combined All and Favourite lists check each channel: a channel whose categoryId
        // is in the stored adult list needs the password first. Inside a single category, a
        // clicked channel plays directly.
        ChannelAdapter adapter = new ChannelAdapter(dataChannel, (channel, position) -> {
            lastPlayedItemPosition = position;
            if ((categoryId.contentEquals(Constants.CATEGORY_ALL_ID + "")) || categoryId.contentEquals(Constants.CATEGORY_FAVOURITE_ID + "")) {
                if (adultCategory.contains(channel.getCategoryId())) {
                    PasswordAlert alert = new PasswordAlert(this);
                    alert.setListener(new PasswordAlert.PwdAlertListener() {
                        @Override
                        public void onNo() {
                            alert.dismiss();
                        }

                        @Override
                        public void onYes() {
                            alert.dismiss();
                            onChannelClicked(channel);
                        }
                    });
                    alert.show();
                } else {
                    onChannelClicked(channel);
                }
            } else {
                onChannelClicked(channel);
            }
            return null;
        }, (channel, position) -> {

            // The second callback hands the channel to notifyEpgTime on the live fragment, first
            // replacing any other fragment with a new LiveTvFragment.
            if (lastFragment instanceof LiveTvFragment) {
                ((LiveTvFragment) lastFragment).notifyEpgTime(channel);
            } else {
                lastFragment = new LiveTvFragment();
                ((LiveTvFragment) lastFragment).notifyEpgTime(channel);
                changeFragment(lastFragment);
            }

            return null;
        });
        mBinding.menuRecyclerview.setAdapter(adapter);
    }

    /**
     * Plays a channel. A LiveTvFragment already shown receives it through notifyData; otherwise a
     * new LiveTvFragment receives it through modifyData before it is placed in the container. Both
     * the channel list and the search dialog use this.
     */
    final void onChannelClicked(EPGChannel channel) {
        if (lastFragment instanceof LiveTvFragment) {
            ((LiveTvFragment) lastFragment).notifyData(channel);
        } else {
            lastFragment = new LiveTvFragment();
            ((LiveTvFragment) lastFragment).modifyData(channel);
            changeFragment(lastFragment);
        }
    }

    /**
     * Replaces whatever fragment is in R.id.container; the fragment manager applies the commit
     * asynchronously.
     */
    private void changeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * State 0 shows the logo only; every other state shows the back button instead. In states 1
     * and 2 the search icon's visibility is left unchanged on TV devices, and every other non-zero
     * state hides it.
     */
    private void changeMenuView() {
        if (currentStateOfMenu == 0) {
            mBinding.imgAppLogo.setVisibility(View.VISIBLE);
            mBinding.btnBack.setVisibility(View.GONE);
            mBinding.imgSearch.setVisibility(View.GONE);
        } else {
            mBinding.btnBack.setVisibility(View.VISIBLE);
            if (currentStateOfMenu == 1 || currentStateOfMenu == 2) {
                // the search button is only shown on non-TV devices
                if (!MyApp.instance.isTV) {
                    mBinding.imgSearch.setVisibility(View.VISIBLE);
                }
            } else {
                mBinding.imgSearch.setVisibility(View.GONE);
            }
            mBinding.imgAppLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a worker thread started from the menu, so the progress view is shown through
     * runOnUiThread. The action picks the list built after loading: 1 live categories, 2 catch-up,
     * and any other value the TV guide. On failure, the exception message appears in a toast and
     * the progress view is hidden.
     */
    private void callLiveCategory(int action) {
        runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE));
        new ApiCaller().loadTvCategory(this, new ApiCaller.ApiResponseListener() {
            @Override
            public void onSuccess() {

                if (action == 1) {
                    setLiveCategoryAdapter();
                } else if (action == 2) {
                    setCatchUpAdapter();
                } else {
                    setTvGuideAdapter();
                }
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(HomeActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same pattern as callLiveCategory, but for movie categories, ending in
     * setMovieCategoryAdapter.
     */
    private void callMovieCategory() {
        runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE));
        new ApiCaller().loadMovieCategory(this, new ApiCaller.ApiResponseListener() {
            @Override
            public void onSuccess() {

                setMovieCategoryAdapter();
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(HomeActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same pattern for series categories, ending in setSeriesCategoryAdapter.
     */
    private void callSeriesCategory() {
        runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE));
        new ApiCaller().loadSeriesCategory(this, new ApiCaller.ApiResponseListener() {
            @Override
            public void onSuccess() {

                setSeriesCategoryAdapter();
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(HomeActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads live streams, then lists the channels of the categoryId captured from the click.
     */
    private void callLiveStreams(String categoryId) {
        runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE));
        new ApiCaller().loadLiveStreams(this, new ApiCaller.ApiResponseListener() {
            @Override
            public void onSuccess() {

                setChannelAdapter(categoryId);
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(HomeActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only key-down events act, so each press fires once: the up key opens the quick menu only in
     * full screen, and the menu key always does. Exceptions are ignored, and the event always goes
     * on to super, so normal focus navigation still happens.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                            if (isFullScreen)
                                openMenu();

                        break;
                    case KeyEvent.KEYCODE_MENU:
                        openMenu();

                        break;
                }

            }
        } catch (Exception e) {
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Back steps up one level. In full screen it toggles full screen through the live fragment;
     * the channel list returns to live categories; any other list returns to the main menu; the
     * main menu asks whether to exit or switch server.
     */
    @Override
    public void onBackPressed() {

        Log.e("Home", "Back");

        if (isFullScreen) {
            if (lastFragment instanceof LiveTvFragment) {
                ((LiveTvFragment) lastFragment).toggleFullScreen();
            }
        } else if (currentStateOfMenu == 2) {
            setLiveCategoryAdapter();
        } else if (currentStateOfMenu == 1 || currentStateOfMenu == 3 || currentStateOfMenu == 4 || currentStateOfMenu == 5 || currentStateOfMenu == 6) {
            setMenuAdapter();
        } else {
            // onYes finishes the activity. onNo clears app data through refreshData, opens
            // LoginMacActivity and finishes this activity.
            BasicAlert basicAlert = new BasicAlert(this, "", "DO YOU WISH TO EXIT APP OR SWITCH SERVER?");
            basicAlert.setButtonsName("EXIT", "SWITCH");
            basicAlert.setListener(new AlertListener() {
                @Override
                public void onNo() {
                    MyApp.instance.refreshData();
                    startActivity(new Intent(HomeActivity.this, LoginMacActivity.class));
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
    }

    /**
     * Releases the live player when leaving the foreground; onResume restarts it with playVideo if
     * the live fragment is still shown.
     */
    @Override
    protected void onPause() {
        if (lastFragment != null && lastFragment instanceof LiveTvFragment) {
            ((LiveTvFragment) lastFragment).releaseMediaPlayer();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (lastFragment != null && lastFragment instanceof LiveTvFragment) {
            ((LiveTvFragment) lastFragment).playVideo();
        }

    }

    /**
     * A channel picked in the search dialog is played through onChannelClicked, and then the
     * dialog closes.
     */
    void openSearchDialog() {
        SearchAlert searchAlert = new SearchAlert(this);
        searchAlert.setListener(new SearchAlertListener() {
            @Override
            public void clickedItem(EPGChannel model) {
                onChannelClicked(model);
                searchAlert.dismiss();
            }
        });
        searchAlert.show();
    }

    /**
     * Builds the quick action menu: Search, Full Screen or Exit Full Screen, Audio Delay, and a
     * fourth favourite toggle only when a LiveTvFragment has a current epgChannel. The listener is
     * set before the list is filled; it reads dataList only on later clicks.
     */
    private void openMenu() {
        List<SettingModel> dataList = new ArrayList<>();
        MenuHomeAlert menuHomeAlert = new MenuHomeAlert(HomeActivity.this);
        menuHomeAlert.setListener(new MenuAlertListener() {
            @Override
            public void onItemClick(int position) {
                // Rows 1 to 3 need a LiveTvFragment; without one, the click returns and leaves the
                // menu open.
                if (position == 0) {
                    openSearchDialog();
                    menuHomeAlert.dismiss();
                } else if (position == 1) {
                    if (lastFragment instanceof LiveTvFragment) {
                        ((LiveTvFragment) lastFragment).toggleFullScreen();
                    } else {
                        return;
                    }
                    menuHomeAlert.dismiss();
                } else if (position == 2) {
                    if (lastFragment != null && lastFragment instanceof LiveTvFragment) {
                        ((LiveTvFragment) lastFragment).openDelayDialog();
                    } else {
                        return;
                    }
                    menuHomeAlert.dismiss();
                } else if (position == 3) {
                    // Row 3 toggles the favourite through addToFav and keeps the menu open, only
                    // relabelling the row. The list has four entries, so removing index 3 and
                    // appending puts the new label back at index 3. For example, "add" becomes
                    // "remove" once the channel is a favourite.
                    if (lastFragment != null && lastFragment instanceof LiveTvFragment) {

                        if (((LiveTvFragment) lastFragment).epgChannel == null) {
                            return;
                        }

                        ((LiveTvFragment) lastFragment).addToFav();
                        dataList.remove(3);

                        if (((LiveTvFragment) lastFragment).epgChannel.isFav()) {
                            dataList.add(new SettingModel(getString(R.string.remove_favourite), 0));
                        } else {
                            dataList.add(new SettingModel(getString(R.string.add_favourite), 0));
                        }
                        menuHomeAlert.setDataList(dataList);

                    } else {
                        return;
                    }
                }
            }
        });
        dataList.add(new SettingModel("Search", 0));
        dataList.add(new SettingModel(isFullScreen ? "Exit Full Screen" : "Full Screen", 0));
        dataList.add(new SettingModel("Audio Delay", 0));
        if (lastFragment != null && lastFragment instanceof LiveTvFragment) {
            if (((LiveTvFragment) lastFragment).epgChannel != null) {
                if (((LiveTvFragment) lastFragment).epgChannel.isFav()) {
                    dataList.add(new SettingModel(getString(R.string.remove_favourite), 0));
                } else {
                    dataList.add(new SettingModel(getString(R.string.add_favourite), 0));
                }
            }
        }

        menuHomeAlert.setDataList(dataList);
        menuHomeAlert.show();
    }

    /**
     * Switches the container between its layout and a MATCH_PARENT box. Leaving full screen
     * restores the params captured on the most recent entry, so lp is only meaningful after an
     * entry has happened.
     */
    public void toggleFullScreen() {
        if (isFullScreen) {
            // exit full screen: restore the saved layout params
            isFullScreen = false;
            mBinding.container.setLayoutParams(lp);
        } else {
            // enter full screen: remember the current layout params first
            isFullScreen = true;
            lp = (ConstraintLayout.LayoutParams) mBinding.container.getLayoutParams();
            mBinding.container.setLayoutParams(new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        }
    }
}

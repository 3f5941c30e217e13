/*
 * Full-screen host for CatchUpFragment. It looks up the category named by the categoryId extra,
 * hands that category to the fragment, and shows a clock label. The clock runnable rewrites the
 * time each second while isTimer is true; onResume starts it and onPause stops it.
 */
package com.drabedex.legacystb.catchup;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.databinding.ActivityCatchupBinding;
import com.drabedex.legacystb.models.CategoryModel;
import com.drabedex.legacystb.utils.Constants;

import java.util.Calendar;
import java.util.Date;

public class CatchupActivity extends AppCompatActivity {

    ActivityCatchupBinding mBinding;

    /**
     * Created on the main thread during construction, so the runnables it posts run on the UI
     * thread.
     */
    Handler handler = new Handler();
    boolean isTimer = true;
    // Refreshes the clock label every second while the timer is active
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                Date time = Calendar.getInstance().getTime();
                String formattedTime = Constants.currentTimeFormat.format(time);
                mBinding.lblCurrentTime.setText(formattedTime);
                // Schedules the next tick only while isTimer is set. onPause clears it, so the
                // chain ends after at most one more run.
                if (isTimer)
                    new Handler().postDelayed(this, 1000);
            } catch (Exception ex) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_catchup);
        String catID = getIntent().getStringExtra("categoryId");
        // findFirst returns null when no category matches, and the fragment then never loads
        // channels.
        CategoryModel categoryModel = MyApp.instance.realm.where(CategoryModel.class).equalTo("categoryId", catID).findFirst();
        CatchUpFragment fg = new CatchUpFragment();
        fg.modifyData(categoryModel);

        // replace places the fragment in R.id.container; once its view exists, onViewCreated calls
        // notifyData with the category given here.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fg).commit();

        mBinding.imgChannel.setOnClickListener(v -> {
            onBackPressed();
        });

        try {
            MyApp.instance.setAppBgImage(mBinding.imgBg);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isTimer = false;
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps a second tick chain from starting when the activity resumes again.
        handler.removeCallbacks(runnable);
        isTimer = true;
        // A delay of 0 shows the time at once instead of a second later.
        handler.postDelayed(runnable, 0);
    }
}

/*
 * Tests of the movie and series screens opened from home: favourites, the All and Favourite
 * categories, a failed load and loading again after logout. Robolectric only records start
 * requests, so open() builds the requested activity from the recorded intent, and the new screen
 * gets the extras that home set. Grid cells are found by their title text. The star inside a cell
 * toggles the item in the favourite list kept in MyApp's preferences.
 */
package com.drabedex.legacystb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.initialization.HomeActivityNew;
import com.drabedex.legacystb.models.MovieModel;
import com.drabedex.legacystb.movie.MoviesActivity;
import com.drabedex.legacystb.series.SeriesActivity;
import com.drabedex.legacystb.series.SeriesModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MediaTest extends HomeBase {

    /** Clicks a category on home and opens the screen it asks for, as the system would. */
    private static <T extends Activity> T open(HomeActivityNew home, String category, Class<T> screen) {
        click(home, category);
        // started(screen) checks the class and removes the intent, so each open uses the start its
        // own click made.
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    private static List<String> items(Activity screen) {
        return texts(screen.findViewById(R.id.recycler_view));
    }

    /** The grid cell showing the named movie or series. */
    private static View item(Activity screen, String name) {
        // The title is two levels below the cell in the item layout, so its grandparent is the
        // cell.
        return (View) find(screen.findViewById(R.id.recycler_view), name).getParent().getParent();
    }

    private static void star(Activity screen, String name) {
        item(screen, name).findViewById(R.id.img_star).performClick();
    }

    @Test
    public void moviesOfACategoryWithFavourites() {
        HomeActivityNew home = openHome();
        next(home, "Action Movies");

        // Nothing starred yet: the Favourite category says it is empty.
        MoviesActivity favourite = open(home, "Favourite", MoviesActivity.class);
        // Waits for isTodayLoadMovieStreaming, which the app sets once the movies are loaded.
        waitFor("movies", () -> MyApp.instance.isTodayLoadMovieStreaming);
        // With nothing starred the screen shows only its title and "No Movies".
        assertEquals(Arrays.asList("Favourite", "No Movies"), texts(favourite));
        // All four of the server's movies are stored, although the Favourite view shows none.
        assertEquals(4, MyApp.instance.realm.where(MovieModel.class).findAll().size());

        MoviesActivity action = open(home, "Action Movies", MoviesActivity.class);
        // Three of the four belong to Action Movies, and the title shows the category name.
        assertEquals(Arrays.asList("Harbour Chase", "Last Train North", "Desert Run"), items(action));
        assertEquals("Action Movies", texts(action).get(0));
        // Waits until the cell's poster image is set before starring.
        waitFor("poster", () -> item(action, "Desert Run").<ImageView>findViewById(R.id.img_poster).getDrawable() != null);
        star(action, "Desert Run");
        // Favourites are kept as id strings, and Desert Run is 203.
        assertEquals(Arrays.asList("203"), MyApp.instance.pref.getFavMovies());

        favourite = open(home, "Favourite", MoviesActivity.class);
        assertEquals(Arrays.asList("Desert Run"), items(favourite));
        MoviesActivity all = open(home, "All", MoviesActivity.class);
        assertEquals(Arrays.asList("Harbour Chase", "Last Train North", "Desert Run", "After Hours"), items(all));
        // A second star on the same film removes it again.
        star(all, "Desert Run");
        assertEquals(Arrays.asList(), MyApp.instance.pref.getFavMovies());

        // Settings -> Logout, then the same server again: the category's films come back
        MyApp.instance.logout();
        home = openHome();
        next(home, "Action Movies");
        MoviesActivity again = open(home, "Action Movies", MoviesActivity.class);
        // waitFor, since the films have to load again after logout.
        waitFor("movies again", () -> items(again).size() == 3);
    }

    @Test
    public void seriesLoadAfterAFailedLoad() {
        HomeActivityNew home = openHome();
        next(home, "Action Movies");
        next(home, "Drama Series");

        // The series data becomes an empty object instead of a list, so the series load fails.
        JsonElement series = server.getData().remove("series");
        server.getData().add("series", new JsonObject());
        SeriesActivity failed = open(home, "Drama Series", SeriesActivity.class);
        waitFor("error", () -> "Network Error!".equals(ShadowToast.getTextOfLatestToast()));
        // The loaded flag stays false, so the next open loads again.
        assertFalse(MyApp.instance.isTodayLoadSeriesStreaming);
        // The failed screen shows only its title.
        assertEquals(Arrays.asList("Drama Series"), texts(failed));

        // Restores the list, and the same category now loads.
        server.getData().add("series", series);
        SeriesActivity drama = open(home, "Drama Series", SeriesActivity.class);
        waitFor("series list", () -> items(drama).size() == 2);
        assertEquals(Arrays.asList("The Lighthouse Keepers", "Court of Appeal"), items(drama));
        // Three series are stored, two of them in Drama Series.
        assertEquals(3, MyApp.instance.realm.where(SeriesModel.class).findAll().size());
        waitFor("cover", () -> item(drama, "Court of Appeal").<ImageView>findViewById(R.id.img_poster).getDrawable() != null);
        star(drama, "Court of Appeal");
        // Court of Appeal is id 302 in the favourite series list.
        assertEquals(Arrays.asList("302"), MyApp.instance.pref.getFavSeries());
        assertEquals(Arrays.asList("Court of Appeal"), items(open(home, "Favourite", SeriesActivity.class)));
        // All shows every stored series, three here.
        assertEquals(3, items(open(home, "All", SeriesActivity.class)).size());

        MyApp.instance.logout();
        home = openHome();
        next(home, "Action Movies");
        next(home, "Drama Series");
        SeriesActivity again = open(home, "Drama Series", SeriesActivity.class);
        waitFor("series again", () -> items(again).size() == 2);
    }
}

package com.rendavan.android.phrasebook;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import app.flashcard.BillingHelper;

import com.android.billingclient.api.BillingClient;
import com.rendavan.android.phrasebook.ax.bc.R;
import com.vorlonsoft.android.rate.AppRate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: each starts from a fresh process state, since the app and its rating
 * library keep state in static fields, which outlive one test here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    /**
     * The last app started.
     */
    static ActivityController<PhraseListActivity> app;

    @Before
    public void freshProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{BaseAdActivity.class, BillingHelper.class, AppRate.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == int.class ? 0 : field.getType() == boolean.class ? false : null);
                }
            }
        }
        BillingClient.purchases.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the app from its launch intent, as the launcher does.
     */
    static PhraseListActivity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        app = Robolectric.buildActivity(PhraseListActivity.class, launch).setup();
        idle();
        return app.get();
    }

    static ExpandableListView phraseList(PhraseListActivity activity) {
        return (ExpandableListView) activity.getSupportFragmentManager().findFragmentById(R.id.phrase_list).getView();
    }

    /**
     * Taps the phrase at that place of the list, opening its category first.
     */
    static void tapPhrase(PhraseListActivity activity, int category, int place) {
        ExpandableListView list = phraseList(activity);
        list.expandGroup(category);
        list.performItemClick(null, list.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(category, place)), 0);
        idle();
    }
}

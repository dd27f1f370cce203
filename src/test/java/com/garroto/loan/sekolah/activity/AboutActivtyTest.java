/*
 * Checks the About screen's version text and that its policy link appears only once a policy URL
 * is stored.
 */
package com.garroto.loan.sekolah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.garroto.loan.sekolah.R;
import com.garroto.loan.sekolah.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivtyTest {

    @Test
    public void showsTheVersionAndTheStoredPolicyLink() {
        // Created before any policy is stored, so the link must be hidden.
        AboutActivty before = Robolectric.setupActivity(AboutActivty.class);
        assertEquals("1.0", ((TextView) before.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.GONE, before.findViewById(R.id.tv_policy).getVisibility());

        // The link is never visited; only the started intent is inspected, so nothing needs to
        // answer at that address.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "private_prolicy", "http://127.0.0.1:1/policy");
        // A fresh activity reads the new value; the first one was built before it existed.
        AboutActivty activity = Robolectric.setupActivity(AboutActivty.class);
        TextView policy = activity.findViewById(R.id.tv_policy);
        assertEquals(View.VISIBLE, policy.getVisibility());
        assertTrue((policy.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // Clicking must start an activity carrying the stored link as its url extra.
        policy.performClick();
        assertEquals("http://127.0.0.1:1/policy", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}

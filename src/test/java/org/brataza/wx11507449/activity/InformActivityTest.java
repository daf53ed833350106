/*
 * Checks that the notice screen shows the title extra as given and renders the content extra as
 * HTML, so the tags are dropped and only their text shows.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.brataza.wx11507449.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InformActivityTest {

    @Test
    public void showsTitleAndContentOfTheNewsItem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformActivity.class)
                .putExtra("title", "五一公告").putExtra("content", "<p>全场<b>包邮</b></p>");
        InformActivity activity = Robolectric.buildActivity(InformActivity.class, intent).setup().get();
        assertEquals("五一公告", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Rendering a paragraph with Html.fromHtml adds trailing line breaks, so the text is
        // trimmed before comparing.
        assertEquals("全场包邮", ((TextView) activity.findViewById(R.id.inform_tv_content)).getText().toString().trim());
    }
}

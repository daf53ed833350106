/*
 * Same dialog with its title replaced after the parent constructor, before onCreate applies it.
 */
package org.brataza.wx11507449.view;

import android.content.Context;

/**
 * 税费说明框。
 */
public class ShopDetailSzDialog extends ShopDetailDialog {

    public ShopDetailSzDialog(Context context, String content) {
        super(context, content);
        title = "税费说明";
    }
}

/*
 * Groups the three text views, image button and image view of one camera row so one object can
 * reach them all.
 */
package com.velravik.camview.entity;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHoder {
	public TextView tvName;
	public TextView tvSn;
	public TextView tvIs;
	public ImageButton ib;
	public ImageView iv;
}

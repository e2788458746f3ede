/*
 * Fills the walking-navigation guide panel from route-guidance Bundles: the turn icon, two
 * road-name lines, remaining total distance and time, a progress bar and an optional street-view
 * image. showRouteInfo and updateGuide read keys such as "totaldist", "totaltime", "nRemainDist",
 * "resid" and "roadname". The progress bar compares the remaining distance with the total distance
 * held by the WNavigator data model. Turn updates and the off-route and rerouting events save the
 * current two lines and icon in fields. showNormalState can then put them back after the
 * GPS-waiting state has replaced them.
 */
package com.baidu.walknavi.ui.subui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.ui.NaviViewController;
import com.baidu.wnplatform.routeguider.RouteGuideConstants;
import com.baidu.wnplatform.statistics.WNaviStatistics;
import com.baidu.wnplatform.util.FormatUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteGuidePanel extends NaviPanelBase {

	private RelativeLayout turnInfoPanel;
	private ImageView turnIcon;
	private ProgressBar leftProgress;
	private TextView nextRoadFirst, nextRoadSecond;
	private TextView remainTotalDistView, remainTotalTimeView;
	private ImageView streetView;
	private FrameLayout compassFrame;
	private boolean hasStreetView = false;
	private boolean streetViewReady = false;
	/**
	 * Zero means no icon has been remembered yet, so showNormalState leaves the current icon in
	 * place.
	 */
	private int iconResId = 0;
	/**
	 * The last text written by a turn update or an off-route or rerouting event, kept so
	 * showNormalState can restore it.
	 */
	private CharSequence firstLineText = "";
	private CharSequence secondLineText = "";

	private NaviViewController viewController;

	public RouteGuidePanel(NaviViewController viewController, View parent) {
		this.viewController = viewController;
		turnInfoPanel = (RelativeLayout) parent.findViewById(R.id.bnav_rg_turn_info_panel);
		turnIcon = (ImageView) parent.findViewById(R.id.bnav_rg_turn_icon);
		leftProgress = (ProgressBar) parent.findViewById(R.id.bnav_rg_left_progress);
		leftProgress.setProgress(0);
		nextRoadFirst = (TextView) parent.findViewById(R.id.bnav_rg_next_road_name_first);
		nextRoadSecond = (TextView) parent.findViewById(R.id.bnav_rg_next_road_name_second);
		remainTotalDistView = (TextView) parent.findViewById(R.id.bnav_rg_remain_total_dist);
		remainTotalTimeView = (TextView) parent.findViewById(R.id.bnav_rg_remain_total_time);
		streetView = (ImageView) parent.findViewById(R.id.bnav_rg_street_view);
		streetView.setVisibility(View.GONE);
		compassFrame = (FrameLayout) parent.findViewById(R.id.bnav_rg_flcompass);
		// Attaching even an empty listener makes the frame clickable, so it takes the taps made on
		// it.
		compassFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		this.setStreetViewVisibility(View.GONE);
	}

	private void updateStreetViewVisibility() {
		if (this.hasStreetView || this.streetViewReady) {
			if (this.hasStreetView) {
				streetView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void showRouteInfo(Bundle rgInfo) {
		// Both road lines are cleared, and so hidden, before the totals are drawn; updateGuide
		// fills them in later.
		setRoadNameText(this.nextRoadFirst, "");
		setRoadNameText(this.nextRoadSecond, "");

		if (rgInfo.containsKey("totaldist")) {
			int totalDist = rgInfo.getInt("totaldist");
			StringBuffer distStr = new StringBuffer();
			FormatUtils.formatDistance(totalDist, FormatUtils.Language.ZH, distStr);
			setTotalDistText(distStr.toString());
			// The total route distance comes from the shared data model, not from this Bundle.
			updateProgress(totalDist,
					WNavigator.getInstance().getDataModelMgr().getTotalDistance());
		}
		if (rgInfo.containsKey("totaltime")) {
			int totalTime = rgInfo.getInt("totaltime");
			String srtTotalTime = FormatUtils.formatTime(totalTime, 2);
			setTotalTimeText(srtTotalTime);

		}
	}

	public void updateGuide(Bundle mRGInfo) {
		if (mRGInfo == null) {
			return;
		}
		// A missing key reads as 0, so a Bundle without "updatetype" matches neither branch and
		// changes nothing.
		int updateType = mRGInfo.getInt("updatetype");
		if (updateType == RouteGuideConstants.UpdateType.TURN_INFO) {
			int remainDist = mRGInfo.getInt("nRemainDist");
			StringBuffer distStrBuf = new StringBuffer();
			// This is formatted even without the key, since getInt then yields 0, but it is only
			// shown inside the containsKey check below.
			FormatUtils.formatDistance(remainDist, FormatUtils.Language.ZH, distStrBuf);
			if (mRGInfo.containsKey("resid")) {
				int resId = mRGInfo.getInt("resid");
				this.turnIcon.setImageResource(resId);
				this.iconResId = resId;
			}
			// The lines are remembered too, so showNormalState can restore them.
			if (mRGInfo.containsKey("nRemainDist")) {
				this.firstLineText = distStrBuf + "后";
				this.secondLineText = mRGInfo.getString("roadname", "");
				this.setRoadNameText(this.nextRoadFirst, this.firstLineText);
				this.setRoadNameText(this.nextRoadSecond, this.secondLineText);
			}
		} else if (updateType == RouteGuideConstants.UpdateType.TOTAL_INFO) {
			// Missing keys read as 0, and a remaining distance of 0 drives the progress bar to
			// 100.
			int remainTotalDist = mRGInfo.getInt("totaldist");
			int remainTotalTime = mRGInfo.getInt("totaltime");

			StringBuffer distBuf = new StringBuffer();
			FormatUtils.formatDistance(remainTotalDist, FormatUtils.Language.ZH, distBuf);
			this.setTotalDistText(distBuf.toString());

			String readTime = FormatUtils.formatTime(remainTotalTime, 2);
			this.setTotalTimeText(readTime);

			this.updateProgress(remainTotalDist, WNavigator.getInstance().getDataModelMgr().getTotalDistance());
		}
	}

	public void showNormalState(int guideMode) {
		// Mode 0 shows a GPS-waiting message and icon without touching the remembered lines, so a
		// later nonzero mode can restore them.
		if (guideMode == 0) {
			this.setRoadNameText(this.nextRoadSecond, "");
			this.setRoadNameText(this.nextRoadFirst, "正在获取GPS...");
			this.turnIcon.setImageResource(R.drawable.wn_gps);
		} else {
			this.setRoadNameText(this.nextRoadSecond, this.secondLineText);
			this.setRoadNameText(this.nextRoadFirst, this.firstLineText);
			if (this.iconResId != 0) {
				this.turnIcon.setImageResource(this.iconResId);
			}
		}
	}

	/**
	 * The result is the percentage of the route already walked. For example, total 1000 and
	 * remaining 250 gives (750 * 100) / 1000 = 75. A remaining distance above the total gives 0,
	 * and a remaining or total distance of 0 or less gives 100.
	 */
	private void updateProgress(int remainDist, int totalDist) {
		int nPos = 0;
		if (remainDist > 0 && totalDist > 0) {
			if (remainDist > totalDist) {
				nPos = 0;
			} else {
				nPos = (totalDist - remainDist) * 100 / totalDist;
			}
		} else {
			nPos = 100;
		}

		this.leftProgress.setProgress(nPos);
	}

	/**
	 * Null or empty text hides the line completely rather than leaving a blank row.
	 */
	private void setRoadNameText(TextView nextRoadView, CharSequence txt) {
		if (TextUtils.isEmpty(txt)) {
			nextRoadView.setVisibility(View.GONE);
		} else {
			nextRoadView.setVisibility(View.VISIBLE);
			nextRoadView.setText(txt);
		}
	}

	@Override
	public void reset() {
	}

	private void setTotalTimeText(String strTime) {
		if (!TextUtils.isEmpty(strTime)) {
			Spannable WordtoSpan = new SpannableString(strTime);
			// Each run of characters other than digits and '<' gets the fixed grey colour, so
			// units stand apart from numbers; for "12min" only "min" is coloured.
			Pattern p = Pattern.compile("[^0-9<]+");
			Matcher m = p.matcher(strTime);
			while (m.find()) {
				WordtoSpan.setSpan(new ForegroundColorSpan(0xff3f484b), m.start(),
						m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			remainTotalTimeView.setText(WordtoSpan);
		}
	}

	private void setTotalDistText(String strDistance) {
		if (!TextUtils.isEmpty(strDistance)) {
			Spannable WordtoSpan = new SpannableString(strDistance);
			// '.' is excluded as well, so a decimal such as "3.2km" keeps "3.2" uncoloured and
			// colours only "km".
			Pattern p = Pattern.compile("[^0-9.<]+");
			Matcher m = p.matcher(strDistance);
			while (m.find()) {
				WordtoSpan.setSpan(new ForegroundColorSpan(0xff3f484b), m.start(),
						m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			remainTotalDistView.setText(WordtoSpan);
		}
	}

	public void onNaviEvent(int nEvent) {
		// Codes other than 2, 3 and 4 are ignored.
		switch (nEvent) {

		case 2:
			this.showOffRoute();
			break;
		case 3:
			this.showRerouting();
			break;
		case 4:
			this.showRerouteSuccess();
			break;
		}
	}

	private void showOffRoute() {
		String firstLine = "您已偏离路线";
		String secondLine = "";
		this.setRoadNameText(this.nextRoadSecond, "");
		this.setRoadNameText(this.nextRoadFirst, "您已偏离路线");
		this.turnIcon.setImageResource(R.drawable.wn_faraway_route);

		// Saving the text and icon lets showNormalState put the off-route state back after the
		// GPS-waiting state.
		this.firstLineText = firstLine;
		this.secondLineText = secondLine;
		this.iconResId = R.drawable.wn_faraway_route;

	}

	private void showRerouting() {
		String firstLine = "重新规划中...";
		String secondLine = "";

		this.setRoadNameText(this.nextRoadSecond, "");
		this.setRoadNameText(this.nextRoadFirst, "重新规划中...");
		this.turnIcon.setImageResource(R.drawable.wn_reroute);

		this.firstLineText = firstLine;
		this.secondLineText = secondLine;
		this.iconResId = R.drawable.wn_reroute;

	}

	private void showRerouteSuccess() {
		// Unlike the two methods above, this leaves the remembered lines and icon unchanged.
		this.setRoadNameText(this.nextRoadSecond, "");
		this.setRoadNameText(this.nextRoadFirst, "重新规划路线成功");
	}

	/**
	 * Null, empty or undecodable data leaves the view and the hasStreetView flag unchanged.
	 */
	public void showStreetView(byte[] pSstreeScapeData) {
		Bitmap pSsBmp = this.decodeBitmap(pSstreeScapeData);
		if (pSsBmp != null) {
			WNaviStatistics.getInstance().addLog("FootNaviPG.desstreeScapeShow");
			this.streetView.setVisibility(View.VISIBLE);
			this.streetView.setImageBitmap(pSsBmp);
			this.hasStreetView = true;
			this.updateStreetViewVisibility();
		}
	}

	private Bitmap decodeBitmap(byte[] raw) {
		if (raw == null || raw.length == 0) {
			return null;
		}

		// BitmapFactory returns null when the bytes are not a decodable image.
		Bitmap img = BitmapFactory.decodeByteArray(raw, 0, raw.length);

		return img;

	}

	private void setStreetViewVisibility(int v) {
		// Nothing happens until showStreetView has decoded at least one image.
		if (this.hasStreetView) {
			streetView.setVisibility(v);
		}
	}

	// Estimates how many characters fit on the first road-name line.
	public int getMaxWordCount() {
		// 12 is returned unchanged only when the first-line view is null.
		int txViewWordCount = 12;
		int txviewWidth = 0;
		if (nextRoadFirst != null) {
			int textWidth = (int) nextRoadFirst.getTextSize();
			// Adding 1 keeps the divisor at least 1 when the text size is below one pixel. For
			// example, a 40 px text size on an 820 px wide view gives 820 / 41 = 20.
			textWidth += 1;
			if (nextRoadFirst.getWidth() > 0) {
				txviewWidth = nextRoadFirst.getWidth();
			} else {
				// Before layout the view width is still 0, so the screen width minus 100 density
				// units stands in. At 1080 px and density 3 this gives 780.
				txviewWidth = SysOSAPIv2.getInstance().getScreenWidth()
						- (int) (SysOSAPIv2.getInstance().getDensity() * 100);
			}

			txViewWordCount = txviewWidth / textWidth;
		}
		return txViewWordCount;
	}

	public int getPanelWidth() {
		// 155 density units in pixels; density 2 gives 310.
		return (int) (SysOSAPIv2.getInstance().getDensity() * 155);

	}
}

// Stand-in for the platform SDK's UiView (the SDK and its web views' server can't be had): each view
// is a plain dialog on the Configuration context's activity, titled with the view's name.
package net.zalvovan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UiView {
	public enum CustomerSupportPage {
		Home, FAQ, Inquiry, Guide, InquiryHistory
	}

	public interface ShowViewListener {
		void onOpened();
		void onClosed();
		void onFailed();
		void onRewarded();
	}

	public interface RequestRewardViewDataListener {
		void onReceived(Result result, List<RewardViewData> rewardViewDataList);
	}

	public static class RewardViewData {
		private final String rewardCode;

		RewardViewData(String rewardCode) {
			this.rewardCode = rewardCode;
		}

		public String getRewardCode() { return rewardCode; }
		public String getGameName() { return "Game of " + rewardCode; }
		public String getRewardDescription() { return "Reward " + rewardCode; }
		public String getItemImageUrl() { return "reward/" + rewardCode + ".png"; }
	}

	public static void showNoticeView(int location, ShowViewListener listener) {
		show("NoticeView", "location " + location, listener, false);
	}

	public static void showPromotionView(int location, ShowViewListener listener) {
		show("PromotionView", "location " + location, listener, false);
	}

	public static void showCouponView(ShowViewListener listener) {
		show("CouponView", null, listener, false);
	}

	public static void showCustomerSupportView(CustomerSupportPage page, ShowViewListener listener) {
		show("CustomerSupportView", String.valueOf(page), listener, false);
	}

	public static void showGameReviewView(ShowViewListener listener) {
		show("GameReviewView", null, listener, false);
	}

	public static void showRewardView(List<String> rewardCodeList, ShowViewListener listener) {
		show("RewardView", String.valueOf(rewardCodeList), listener, false);
	}

	public static void showFreeChargeView(ShowViewListener listener) {
		show("FreeChargeView", null, listener, false);
	}

	/** The exit view: its positive button quits the activity. */
	public static void showExitView(String gameLinkUrl) {
		show("ExitView", gameLinkUrl, null, true);
	}

	public static void reqeustRewardViewData(List<String> rewardCodeList, RequestRewardViewDataListener listener) {
		List<RewardViewData> list = new ArrayList<>();
		if (rewardCodeList != null) {
			for (String code : rewardCodeList) {
				list.add(new RewardViewData(code));
			}
		}
		EveryZalvovan.main().post(() -> listener.onReceived(Result.success(), list));
	}

	/** On the main thread, shows the dialog named name; listener (may be null) hears opened, closed or failed. */
	private static void show(String name, String message, ShowViewListener listener, boolean exit) {
		EveryZalvovan.main().post(() -> {
			Context context = Configuration.getContext();
			try {
				if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
					throw new IllegalStateException("no activity to show it on");
				}
				Activity activity = (Activity) context;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(name).setMessage(message);
				if (exit) {
					builder.setPositiveButton("Quit", (dialog, which) -> activity.finish()).setNegativeButton("Cancel", null);
				} else {
					builder.setPositiveButton("Close", null);
				}
				AlertDialog dialog = builder.create();
				if (listener != null) {
					dialog.setOnDismissListener(d -> listener.onClosed());
				}
				dialog.show();
			} catch (RuntimeException e) {
				android.util.Log.w("UiView", name + " can't open: " + e);
				if (listener != null) {
					listener.onFailed();
				}
				return;
			}
			if (listener != null) {
				listener.onOpened();
			}
		});
	}
}

/*
 * Holds the channel settings in plain public fields that stay at their Java defaults until a
 * Builder fills them. The Builder holds only the instance being filled, so every write through it
 * lands on the object that is later handed out; About follows the same pattern. About's text
 * fields start as "" rather than null.
 */
package api;

/** The channel settings (getSettings), filled element by element through a Builder. */
public class ApiResponse {
	public boolean showVideoViews;
	public String analyticsEndpoint;
	public String disqusShortName;
	public boolean showVideoDate;
	public boolean hasPrivacyPolicy;
	public boolean hasSubscriptions;
	public String donateButtonText;
	public String donateTerms;
	/** Base of the content client's JSON requests. */
	public String apiOttBaseUrl;
	public boolean allowDonations;
	public boolean searchEnabled;
	public String stripeKey;
	public About about;
	public String webTvDomain;
	public String vastUrl;
	public boolean changePlaybackRate;
	public String donateMessage;
	/** Base of the auth client's JSON requests. */
	public String apiAuthBaseUrl;
	public boolean hasTermsOfUse;
	public String apiStoreBaseUrl;
	public String inChannelUpgradeId;

	/**
	 * The instance is created with the builder and is never copied, so writes after it is handed
	 * out stay visible to its holders.
	 */
	public static class Builder {
		public final ApiResponse settings = new ApiResponse();
	}

	/** The channel's about text. */
	public static class About {
		public String title = "";
		public String subtitle = "";
		public String description = "";
		public String image = "";

		public static class Builder {
			public final About info = new About();
		}
	}
}

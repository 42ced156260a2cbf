/*
 * Maps layout ids from the server's layout JSON to new TemplateBuilder instances. create and
 * getBuilder first check for the page id "1", which gets a VerticalLayoutBuilder. Every other id
 * falls through to createBuilder's switch over the block ids "2001" to "2032". Ids match only as
 * exact strings, so "01" or " 1" count as unknown.
 */
package com.melmevex.gwifi.functions.template.view;

/**
 * Picks the builder for a layout_id (a page) or a child_layout_id (one block of a page), as the
 * server's layout JSON names them. Each call gives a new builder, as builders keep their views.
 * Unknown ids give null.
 */
public class TemplateFactory2 {

	/** A page: a vertical list of blocks. */
	public static final String PAGE_VERTICAL = "1";

	public static TemplateBuilder create(String layoutId, int templateType) {
		return getBuilder(layoutId);
	}

	/**
	 * The page id is checked first, so "1" never reaches the block switch; a null id fails the
	 * equals check and goes on to createBuilder.
	 */
	public static TemplateBuilder getBuilder(String layoutId) {
		if (PAGE_VERTICAL.equals(layoutId)) {
			return new VerticalLayoutBuilder();
		}
		return createBuilder(layoutId);
	}

	/**
	 * A switch on a String calls its hashCode, so a null id throws NullPointerException instead of
	 * returning null; callers must pass a non-null id.
	 */
	public static TemplateBuilder createBuilder(String childLayoutId) {
		switch (childLayoutId) {
		case "2001": return new EmptyBuilder();
		case "2002": return new ImageRotationTemplate();
		case "2003": return new RotationTemplate();
		case "2004": return new FourColumnBuilder();
		case "2005": return new ThreeColumnTemplate();
		case "2006": return new TwoColumnTemplate();
		case "2007": return new BorderGridBuilder();
		case "2008": return new BorderGridTemplate();
		case "2009": return new NoScrollGridBuilder();
		case "2010": return new TwoColumnItemBuilder();
		case "2011": return new TwoColumnVideoBuilder();
		case "2012": return new LeftOneRightTwoTemplate();
		case "2013": return new LeftOneRightTwoVideoBuilder();
		case "2014": return new VideoGridBuilder();
		case "2015": return new HorizontalScrollTemplate();
		case "2016": return new ScrollCardsBuilder();
		case "2017": return new TopScrollTemplate();
		case "2018": return new ScrollTextTemplate();
		case "2019": return new AdTemplate();
		case "2020": return new ImageTemplate();
		case "2021": return new ImageTemplate2();
		case "2022": return new IconDialogBuilder();
		case "2023": return new TextMessageBuilder();
		case "2024": return new NotifyBannerBuilder();
		case "2025": return new SchoolNotifyTemplate();
		case "2026": return new SchoolNewsBuilder2();
		case "2027": return new TabbedNewsBuilder();
		case "2028": return new NewsTabTemplate();
		case "2029": return new GridMenuBuilder();
		case "2030": return new SchoolNewsBuilder();
		case "2031": return new WebTemplate();
		case "2032": return new WebViewBuilder();
		default: return null;
		}
	}
}

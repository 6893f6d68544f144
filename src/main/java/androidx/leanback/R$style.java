/*
 * Holds a fixed table of public int constants in three blank-line-separated blocks, grouped by the
 * name prefixes Theme_, TextAppearance_ and Widget_. The class has no behaviour: nothing is
 * computed, no state changes, and callers only read values by name. Every field is static, final
 * and set from an int literal, so each one is a compile-time constant that javac copies into the
 * calling class when that class is compiled. Within each block the values form one unbroken run of
 * integers with no repeats, but declaration order does not always match numeric order.
 */
package androidx.leanback;

/**
 * Java allows the dollar sign in a class name, so R$style is an ordinary top-level identifier and
 * is referenced from source exactly as spelled, for example R$style.Theme_Leanback.
 */
public final class R$style {
    /**
     * Because of the compile-time inlining, editing any number in this class changes nothing in
     * classes that were compiled against the old value until they are recompiled. Theme_Leanback,
     * 2131886818, is the lowest of the eleven Theme_Leanback values, which fill 2131886818 through
     * 2131886828 with no gaps.
     */
    public static final int Theme_Leanback = 2131886818;
    /**
     * Although declared second, the Base entry holds the top of the run, 2131886828, ten above
     * Theme_Leanback. Code that sorts or scans a numeric range of these values must not assume
     * they follow declaration order.
     */
    public static final int Theme_LeanbackBase = 2131886828;
    public static final int Theme_Leanback_Browse = 2131886819;
    public static final int Theme_Leanback_Details = 2131886820;
    public static final int Theme_Leanback_Details_NoSharedElementTransition = 2131886821;
    public static final int Theme_Leanback_GuidedStep = 2131886822;
    /**
     * This is another place where order and value part ways: GuidedStepBase is 2131886825, while
     * the two GuidedStep_Half entries declared after it are 2131886823 and 2131886824.
     */
    public static final int Theme_Leanback_GuidedStepBase = 2131886825;
    public static final int Theme_Leanback_GuidedStep_Half = 2131886823;
    public static final int Theme_Leanback_GuidedStep_HalfBase = 2131886824;
    public static final int Theme_Leanback_Onboarding = 2131886826;
    public static final int Theme_Leanback_VerticalGrid = 2131886827;
    /**
     * The AppCompat names mirror the eleven Theme_Leanback names one for one, and each value is
     * exactly 25 below its counterpart. For example, Theme_Leanback_Onboarding is 2131886826 and
     * 2131886826 − 25 = 2131886801 for Theme_AppCompat_Leanback_Onboarding. Their run, 2131886793
     * through 2131886803, therefore never overlaps the Theme_Leanback run.
     */
    public static final int Theme_AppCompat_Leanback = 2131886793;
    public static final int Theme_AppCompat_LeanbackBase = 2131886803;
    public static final int Theme_AppCompat_Leanback_Browse = 2131886794;
    public static final int Theme_AppCompat_Leanback_Details = 2131886795;
    public static final int Theme_AppCompat_Leanback_Details_NoSharedElementTransition = 2131886796;
    public static final int Theme_AppCompat_Leanback_GuidedStep = 2131886797;
    public static final int Theme_AppCompat_Leanback_GuidedStepBase = 2131886800;
    public static final int Theme_AppCompat_Leanback_GuidedStep_Half = 2131886798;
    public static final int Theme_AppCompat_Leanback_GuidedStep_HalfBase = 2131886799;
    public static final int Theme_AppCompat_Leanback_Onboarding = 2131886801;
    public static final int Theme_AppCompat_Leanback_VerticalGrid = 2131886802;

    /**
     * The TextAppearance block has 24 entries filling 2131886669 through 2131886692. As in the
     * theme blocks, the Base entry declared second takes the highest value.
     */
    public static final int TextAppearance_Leanback = 2131886669;
    public static final int TextAppearance_LeanbackBase = 2131886692;
    /**
     * From here to the end of the block, each value is one more than the previous line, from
     * 2131886670 up to 2131886691. Inserting a name in the middle therefore cannot reuse a
     * neighbouring number without creating a duplicate.
     */
    public static final int TextAppearance_Leanback_DetailsActionButton = 2131886670;
    public static final int TextAppearance_Leanback_DetailsDescriptionBody = 2131886671;
    public static final int TextAppearance_Leanback_DetailsDescriptionSubtitle = 2131886672;
    public static final int TextAppearance_Leanback_DetailsDescriptionTitle = 2131886673;
    public static final int TextAppearance_Leanback_ErrorMessage = 2131886674;
    public static final int TextAppearance_Leanback_Header = 2131886675;
    public static final int TextAppearance_Leanback_Header_Section = 2131886676;
    public static final int TextAppearance_Leanback_ImageCardView = 2131886677;
    public static final int TextAppearance_Leanback_ImageCardView_Content = 2131886678;
    public static final int TextAppearance_Leanback_ImageCardView_Title = 2131886679;
    public static final int TextAppearance_Leanback_PlaybackControlLabel = 2131886680;
    public static final int TextAppearance_Leanback_PlaybackControlsTime = 2131886681;
    public static final int TextAppearance_Leanback_PlaybackMediaItemDuration = 2131886682;
    public static final int TextAppearance_Leanback_PlaybackMediaItemName = 2131886683;
    public static final int TextAppearance_Leanback_PlaybackMediaItemNumber = 2131886684;
    public static final int TextAppearance_Leanback_PlaybackMediaListHeaderTitle = 2131886685;
    public static final int TextAppearance_Leanback_Row_Header = 2131886686;
    public static final int TextAppearance_Leanback_Row_Header_Description = 2131886687;
    public static final int TextAppearance_Leanback_Row_HoverCardDescription = 2131886688;
    public static final int TextAppearance_Leanback_Row_HoverCardTitle = 2131886689;
    public static final int TextAppearance_Leanback_SearchTextEdit = 2131886690;
    public static final int TextAppearance_Leanback_Title = 2131886691;

    /**
     * The Widget block is the largest, with 80 entries over 2131887245 through 2131887324. Its run
     * sits well above both the theme and text-appearance runs, so no Widget value equals any other
     * constant in the class.
     */
    public static final int Widget_Leanback = 2131887245;
    /**
     * As in every other block, the Base entry declared second carries the highest number,
     * 2131887324.
     */
    public static final int Widget_LeanbackBase = 2131887324;
    /**
     * The values climb by one per line from 2131887246 up to Widget_Leanback_ImageCardView at
     * 2131887276.
     */
    public static final int Widget_Leanback_BaseCardViewStyle = 2131887246;
    public static final int Widget_Leanback_DetailsActionButtonStyle = 2131887247;
    public static final int Widget_Leanback_DetailsActionButtonStyleBase = 2131887248;
    public static final int Widget_Leanback_DetailsDescriptionBodyStyle = 2131887249;
    public static final int Widget_Leanback_DetailsDescriptionSubtitleStyle = 2131887250;
    public static final int Widget_Leanback_DetailsDescriptionTitleStyle = 2131887251;
    public static final int Widget_Leanback_ErrorMessageStyle = 2131887252;
    public static final int Widget_Leanback_GridItems = 2131887253;
    public static final int Widget_Leanback_GridItems_VerticalGridView = 2131887254;
    public static final int Widget_Leanback_GuidanceBreadcrumbStyle = 2131887255;
    public static final int Widget_Leanback_GuidanceContainerStyle = 2131887256;
    public static final int Widget_Leanback_GuidanceDescriptionStyle = 2131887257;
    public static final int Widget_Leanback_GuidanceIconStyle = 2131887258;
    public static final int Widget_Leanback_GuidanceTitleStyle = 2131887259;
    public static final int Widget_Leanback_GuidedActionItemCheckmarkStyle = 2131887260;
    public static final int Widget_Leanback_GuidedActionItemChevronStyle = 2131887261;
    public static final int Widget_Leanback_GuidedActionItemContainerStyle = 2131887262;
    public static final int Widget_Leanback_GuidedActionItemContentStyle = 2131887263;
    public static final int Widget_Leanback_GuidedActionItemDescriptionStyle = 2131887264;
    public static final int Widget_Leanback_GuidedActionItemIconStyle = 2131887265;
    public static final int Widget_Leanback_GuidedActionItemTitleStyle = 2131887266;
    public static final int Widget_Leanback_GuidedActionsContainerStyle = 2131887267;
    public static final int Widget_Leanback_GuidedActionsListStyle = 2131887268;
    public static final int Widget_Leanback_GuidedActionsSelectorStyle = 2131887269;
    public static final int Widget_Leanback_GuidedButtonActionsListStyle = 2131887270;
    public static final int Widget_Leanback_GuidedSubActionsListStyle = 2131887271;
    public static final int Widget_Leanback_Header = 2131887272;
    public static final int Widget_Leanback_Header_Section = 2131887273;
    public static final int Widget_Leanback_Headers = 2131887274;
    public static final int Widget_Leanback_Headers_VerticalGridView = 2131887275;
    public static final int Widget_Leanback_ImageCardView = 2131887276;
    /**
     * ImageCardViewStyle, 2131887282, is declared before the five ImageCardView_ entries but
     * numbered after them (2131887277 to 2131887281). Apart from Widget_LeanbackBase, this is the
     * only place in this block where declaration order and numeric order diverge.
     */
    public static final int Widget_Leanback_ImageCardViewStyle = 2131887282;
    public static final int Widget_Leanback_ImageCardView_BadgeStyle = 2131887277;
    public static final int Widget_Leanback_ImageCardView_ContentStyle = 2131887278;
    public static final int Widget_Leanback_ImageCardView_ImageStyle = 2131887279;
    public static final int Widget_Leanback_ImageCardView_InfoAreaStyle = 2131887280;
    public static final int Widget_Leanback_ImageCardView_TitleStyle = 2131887281;
    /**
     * From here on, numbering resumes one per line, from 2131887283 up to
     * Widget_Leanback_TitleView at 2131887323.
     */
    public static final int Widget_Leanback_OnboardingDescriptionStyle = 2131887283;
    public static final int Widget_Leanback_OnboardingHeaderStyle = 2131887284;
    public static final int Widget_Leanback_OnboardingLogoStyle = 2131887285;
    public static final int Widget_Leanback_OnboardingMainIconStyle = 2131887286;
    public static final int Widget_Leanback_OnboardingNavigatorContainerStyle = 2131887287;
    public static final int Widget_Leanback_OnboardingPageIndicatorStyle = 2131887288;
    public static final int Widget_Leanback_OnboardingStartButtonStyle = 2131887289;
    public static final int Widget_Leanback_OnboardingStartButtonStyleBase = 2131887290;
    public static final int Widget_Leanback_OnboardingTitleStyle = 2131887291;
    public static final int Widget_Leanback_PickerStyle = 2131887292;
    public static final int Widget_Leanback_PickerStyle_DatePickerStyle = 2131887293;
    public static final int Widget_Leanback_PickerStyle_PinPickerStyle = 2131887294;
    public static final int Widget_Leanback_PickerStyle_TimePickerStyle = 2131887295;
    public static final int Widget_Leanback_PlaybackControlLabelStyle = 2131887296;
    public static final int Widget_Leanback_PlaybackControlsActionIconsStyle = 2131887297;
    public static final int Widget_Leanback_PlaybackControlsButtonStyle = 2131887298;
    public static final int Widget_Leanback_PlaybackControlsTimeStyle = 2131887299;
    public static final int Widget_Leanback_PlaybackMediaItemDetailsStyle = 2131887300;
    public static final int Widget_Leanback_PlaybackMediaItemDurationStyle = 2131887301;
    public static final int Widget_Leanback_PlaybackMediaItemNameStyle = 2131887302;
    public static final int Widget_Leanback_PlaybackMediaItemNumberStyle = 2131887303;
    public static final int Widget_Leanback_PlaybackMediaItemNumberViewFlipperStyle = 2131887304;
    public static final int Widget_Leanback_PlaybackMediaItemRowStyle = 2131887305;
    public static final int Widget_Leanback_PlaybackMediaItemSeparatorStyle = 2131887306;
    public static final int Widget_Leanback_PlaybackMediaListHeaderStyle = 2131887307;
    public static final int Widget_Leanback_PlaybackMediaListHeaderTitleStyle = 2131887308;
    public static final int Widget_Leanback_PlaybackRow = 2131887309;
    public static final int Widget_Leanback_Row = 2131887310;
    public static final int Widget_Leanback_Row_Header = 2131887311;
    public static final int Widget_Leanback_Row_Header_Description = 2131887312;
    public static final int Widget_Leanback_Row_HeaderDock = 2131887313;
    public static final int Widget_Leanback_Row_HorizontalGridView = 2131887314;
    public static final int Widget_Leanback_Row_HoverCardDescription = 2131887315;
    public static final int Widget_Leanback_Row_HoverCardTitle = 2131887316;
    public static final int Widget_Leanback_Rows = 2131887317;
    public static final int Widget_Leanback_Rows_VerticalGridView = 2131887318;
    public static final int Widget_Leanback_SearchOrbViewStyle = 2131887319;
    public static final int Widget_Leanback_Title = 2131887320;
    public static final int Widget_Leanback_Title_Icon = 2131887321;
    public static final int Widget_Leanback_Title_Text = 2131887322;
    public static final int Widget_Leanback_TitleView = 2131887323;

    /**
     * A private constructor replaces the implicit public one, so no other class can call new
     * R$style(). Together with final, this means the class cannot be instantiated or subclassed
     * from outside through ordinary code.
     */
    private R$style() {
    }
}

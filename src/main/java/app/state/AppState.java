/*
 * Holds app-wide state in one lazily created shared object: screens get it with getInstance() and
 * read or write plain fields through getters and setters. Several getters are aliases that return
 * the same field under another name. Brand, store and ad-config values are static, so every
 * instance shares them. A few methods take a Context and pass straight to TaldaTraPrefs instead of
 * using fields. Most getters hand back the stored object itself, so a list or model a caller
 * changes is changed for every other caller.
 */
package app.state;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;

import app.model.SessionInfo;

import golf.prefs.TaldaTraPrefs;

import app.ads2.AdBannerController;
import app.logging.Logger2;
import app.util.PointXY;

import geofence.GeofenceEntry;

import ads.AdBanner;

import model.Account;
import model.Catalog;
import model.Counter;
import model.CourseSummary;
import model.Order;
import model.UpsellImage;
import model.UserProfile;

import model.AdConfig;
import model.Hole;
import model.HoleScore;
import model.Player;
import model.ScoreSetting;
import model.Shot;
import model.TeeBox;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The constructor is private, so getInstance() is the only path that builds one, and every field
 * starts at the default declared below.
 */
public class AppState {

    /**
     * Null until the first getInstance() call and again after reset(). Whatever it points to is
     * the object new callers receive.
     */
    private static AppState instance;
    /**
     * Starts as an empty string rather than null, so callers can compare or concatenate it before
     * any setter runs. Because it is static, a setter called on any instance, even one dropped by
     * reset(), changes the value every instance reads.
     */
    private static String brandName = "";
    private static String brandId = "";
    private static String storeCode = "";
    private static String storeName = "";
    private static String storeId = "";
    private static String brandCode = "";
    /**
     * Unlike the static strings, the three ad configs start null and stay null until their setters
     * run, so readers must handle null.
     */
    private static AdConfig primaryConfig;
    private static AdConfig secondaryConfig;
    private static AdConfig tertiaryConfig;
    private int columnWidth;
    private int rowHeight;
    private int padding;
    private int windowHeight;
    private LinearLayout topBar;
    private LinearLayout bottomBar;
    private int mode;
    private AdBannerController.BannerListener listener;
    /**
     * Null until setCourseSummaries() stores a list, and getItems() returns that same Vector.
     */
    private Vector<CourseSummary> items;
    private TeeBox teeBox;
    private Catalog catalog;
    private int pageCount;
    private String pageHeading;
    private String token;
    private String deviceId;
    /**
     * Null until setUpsellImages() runs. getSections() reads this field too, so both getters
     * return the same list.
     */
    private ArrayList<UpsellImage> upsellImages;
    private int selectedIndex;
    /**
     * Current, next and history page values are Shot objects, and all three stay null until set.
     */
    private Shot currentPage;
    private Shot nextPage;
    private ArrayList<Shot> pageHistory;
    /**
     * Created when the object is built, so getAccount(), getUserProfile() and getSettings() return
     * non-null objects unless a caller passes null to the matching setter.
     */
    private Account account = new Account();
    private UserProfile userProfile = new UserProfile();
    private ScoreSetting scoreSetting = new ScoreSetting();
    /**
     * Explicitly null, unlike the lists around it. It is read back through getTabs(), so callers
     * get null until setTeeBoxes() runs.
     */
    private Vector<TeeBox> teeBoxes = null;
    /**
     * Starts as an empty list, so getPendingRequests() can be iterated or added to straight away.
     */
    private ArrayList<GeofenceEntry> geofenceEntries = new ArrayList<>();
    private boolean dirty = false;
    private boolean checked = false;
    private String pageTitle = "";
    private String pageUrl = "";
    private String pageLink = "";
    private String callbackUrl = "";
    private String pageCaption = "";
    private String header = "";
    private String instructions = "";
    private String pageName = "";
    private String pageSlug = "";
    private String locale = "";
    private String label = "";
    private String pageRef = "";
    /**
     * Read back both by getReceiptId() and by getTrackingId().
     */
    private String receiptId = "";
    private String returnUrl = "";
    /**
     * getDiscount() and getCurrentHole() both return this field, so setDiscount() changes what
     * both report.
     */
    private int discount = 0;
    private int total = 0;
    private int maxItems = 0;
    private int loadCount = 0;
    /**
     * Exposed as getMaxRetries() and setMaxRetries(), and starts at 0.
     */
    private int retryCount = 0;
    private int itemCount = 0;
    /**
     * Starts at -1, which lies outside any valid list index, so code that indexes with it must
     * check it first.
     */
    private int lastIndex = -1;
    private boolean logoLoaded = false;
    private boolean locationLoaded = false;
    private boolean answersLoaded = false;
    private boolean optedIn = false;
    private boolean prefsLoaded = false;
    private boolean tabsLoaded = false;
    private boolean refreshing = false;
    public boolean enabled = false;
    private int tries = 0;
    private int activeIndex = -1;
    private boolean wizardDone = false;
    /**
     * Exposed as getCart() and setCart(). It is a different list from selectedPlayers.
     */
    private ArrayList<Player> players = new ArrayList<>();
    /**
     * Written by setSelectedPlayer() and read by getEditingPlayer(). setEditingPlayer(boolean)
     * does not touch it.
     */
    private Player currentPlayer = null;
    private Order order = new Order();
    private String pageId = "";
    private String pageKey = "";
    private int minimum = 1;
    private int currentOffset = 0;
    private int scrollOffset = 0;
    /**
     * getPricing(), getCurrentEntry() and getCurrentRound() all return this object, and only
     * setPricing() replaces it.
     */
    private HoleScore holeScore = new HoleScore();
    private ArrayList<Hole> holes = new ArrayList<>();
    private boolean loggedIn = false;
    private int currentPageNumber = 1;
    private String pageNote = "";
    private String pageLabel = "";
    private boolean subscribed = false;
    private int errorCount = 0;
    private int amount = 0;
    private boolean resumed = false;
    private boolean ready = false;
    private long startTime = 0L;
    private String pageAlias = "";
    private PointXY point = null;
    /**
     * Written by setSelectedPlayerIndex(), and -1 until then.
     */
    private int selection = -1;
    private boolean paused = false;
    private AdBanner adBanner = new AdBanner();
    private String pageImage = "";
    private String region = "";
    private int inputValue = 0;
    private boolean animated = true;
    /**
     * Exposed as getPriceA() and getPriceB(), and both start at 0.0.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private boolean busy = false;
    private boolean ineligibleSeen = false;
    private boolean initialized = false;
    private Shot pendingItem = null;
    private boolean loadComplete = false;
    private Counter counter = new Counter();
    private String tab = "";
    /**
     * Written by setEmail() and read by getEmail(), starting as an empty string.
     */
    private String currentId = "";
    private String storeType = "";
    private String brandType = "";
    private boolean debugMode = false;
    private int lastPosition = -1;
    private boolean premium = false;
    private boolean proRequired = false;
    private boolean locationRequired = false;
    private boolean refreshed = false;
    private boolean worksLocked = false;
    private boolean offline = false;
    private boolean warning = false;
    private boolean offlineChecked = false;
    /**
     * The numeric prices and their text labels are separate fields. Setting a price leaves its
     * label unchanged, so callers must set both to keep them in step.
     */
    private double firstPrice = 59.99;
    private double secondPrice = 12.99;
    private double thirdPrice = 9.99;
    private double fourthPrice = 9.99;
    /**
     * Default display labels shown until the matching label setter runs.
     */
    private String firstPriceLabel = "$59.99";
    private String secondPriceLabel = "$12.99";
    private String thirdPriceLabel = "$9.99";
    private String fourthPriceLabel = "$9.99";

    private AppState() {
    }

    /**
     * The first call creates the object, and later calls return that same object. After reset()
     * the next call builds a fresh one with default fields, while earlier holders keep the old
     * one.
     */
    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /**
     * Only drops the shared reference. Callers still holding the old object keep reading and
     * writing it, and the next getInstance() returns a separate one with default values. Static
     * brand, store and ad-config fields, and values held by TaldaTraPrefs, are not cleared.
     */
    public void reset() {
        instance = null;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        // Assigns through the class name because the field is static. A same-named parameter would
        // otherwise shadow it.
        AppState.brandName = brandName;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        AppState.brandId = brandId;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        AppState.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        AppState.storeName = storeName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        AppState.storeId = storeId;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        AppState.brandCode = brandCode;
    }

    /**
     * Returns null until setPrimaryConfig() runs. The value is shared by every instance.
     */
    public AdConfig getPrimaryConfig() {
        return primaryConfig;
    }

    public void setPrimaryConfig(AdConfig config) {
        AppState.primaryConfig = config;
    }

    public AdConfig getSecondaryConfig() {
        return secondaryConfig;
    }

    public void setSecondaryConfig(AdConfig config) {
        AppState.secondaryConfig = config;
    }

    public AdConfig getTertiaryConfig() {
        return tertiaryConfig;
    }

    public void setTertiaryConfig(AdConfig config) {
        AppState.tertiaryConfig = config;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    public void setTopBar(LinearLayout topBar) {
        this.topBar = topBar;
    }

    public void setBottomBar(LinearLayout bottomBar) {
        this.bottomBar = bottomBar;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBannerListener(AdBannerController.BannerListener listener) {
        this.listener = listener;
    }

    public Vector<CourseSummary> getItems() {
        return items;
    }

    /**
     * Stores the caller's Vector itself, so later changes to that Vector show through getItems().
     */
    public void setCourseSummaries(Vector<CourseSummary> items) {
        this.items = items;
    }

    public TeeBox getTeeBox() {
        return teeBox;
    }

    public void setTeeBox(TeeBox teeBox) {
        this.teeBox = teeBox;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getPageHeading() {
        return pageHeading;
    }

    public void setPageHeading(String pageHeading) {
        this.pageHeading = pageHeading;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public ArrayList<UpsellImage> getUpsellImages() {
        return upsellImages;
    }

    public void setUpsellImages(ArrayList<UpsellImage> upsellImages) {
        this.upsellImages = upsellImages;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public Shot getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Shot currentPage) {
        this.currentPage = currentPage;
    }

    public Shot getNextPage() {
        return nextPage;
    }

    public void setNextPage(Shot nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * Null until setPageHistory() runs. The list returned is the stored one, so changes to it
     * affect every reader.
     */
    public ArrayList<Shot> getPageHistory() {
        return pageHistory;
    }

    public void setPageHistory(ArrayList<Shot> pageHistory) {
        this.pageHistory = pageHistory;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Returns scoreSetting, which is a different field from the one getScoringOptions() reads.
     */
    public ScoreSetting getSettings() {
        return scoreSetting;
    }

    public void setSettings(ScoreSetting scoreSetting) {
        this.scoreSetting = scoreSetting;
    }

    /**
     * Returns the teeBoxes field that setTeeBoxes() writes, and null before that. isTabsLoaded()
     * reads its own flag and not this list.
     */
    public Vector<TeeBox> getTabs() {
        return teeBoxes;
    }

    public void setTeeBoxes(Vector<TeeBox> teeBoxes) {
        this.teeBoxes = teeBoxes;
    }

    /**
     * Returns the live geofenceEntries list, so entries a caller adds stay here until
     * setPendingRequests() swaps the list out.
     */
    public ArrayList<GeofenceEntry> getPendingRequests() {
        return geofenceEntries;
    }

    public void setPendingRequests(ArrayList<GeofenceEntry> geofenceEntries) {
        this.geofenceEntries = geofenceEntries;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageLink() {
        return pageLink;
    }

    public void setPageLink(String pageLink) {
        this.pageLink = pageLink;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getPageCaption() {
        return pageCaption;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageSlug() {
        return pageSlug;
    }

    public void setPageSlug(String pageSlug) {
        this.pageSlug = pageSlug;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPageRef() {
        return pageRef;
    }

    public void setPageRef(String pageRef) {
        this.pageRef = pageRef;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    /**
     * Returns retryCount, which is 0 until setMaxRetries() runs.
     */
    public int getMaxRetries() {
        return retryCount;
    }

    public void setMaxRetries(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Returns -1 until something changes lastIndex. No setter for it appears in this class.
     */
    public int getLastIndex() {
        return lastIndex;
    }

    public void setLogoLoaded(boolean logoLoaded) {
        this.logoLoaded = logoLoaded;
    }

    public boolean isLocationLoaded() {
        return locationLoaded;
    }

    public void setLocationLoaded(boolean locationLoaded) {
        this.locationLoaded = locationLoaded;
    }

    public boolean isAnswersLoaded() {
        return answersLoaded;
    }

    public void setAnswersLoaded(boolean answersLoaded) {
        this.answersLoaded = answersLoaded;
    }

    public boolean isOptedIn() {
        return optedIn;
    }

    public void setOptedIn(boolean optedIn) {
        this.optedIn = optedIn;
    }

    public void setPrefsLoaded(boolean prefsLoaded) {
        this.prefsLoaded = prefsLoaded;
    }

    public boolean isTabsLoaded() {
        return tabsLoaded;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setTries(int tries) {
        this.tries = tries;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }

    /**
     * Returns the players list itself, which starts empty but is never null unless setCart(null)
     * is called.
     */
    public ArrayList<Player> getCart() {
        return players;
    }

    public void setCart(ArrayList<Player> players) {
        this.players = players;
    }

    /**
     * Returns the Player given to setSelectedPlayer(), and null before that.
     */
    public Player getEditingPlayer() {
        return currentPlayer;
    }

    /**
     * Changes what getEditingPlayer() returns. The editing flag and the selection index are
     * separate fields with their own setters.
     */
    public void setSelectedPlayer(Player currentPlayer) {
        this.currentPlayer = currentPlayer;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    /**
     * Returns holeScore, which getCurrentEntry() and getCurrentRound() also return.
     */
    public HoleScore getPricing() {
        return holeScore;
    }

    public void setPricing(HoleScore holeScore) {
        // The field is assigned before logging. A null argument is therefore stored, and the next
        // line then throws NullPointerException when it reads holeNumber.
        this.holeScore = holeScore;
        // Concatenating with an empty string turns holeNumber into text for the log call.
        Logger2.logInfo("FAIRWAY", "" + holeScore.holeNumber);
    }

    public ArrayList<Hole> getHoles() {
        return holes;
    }

    public void setHoles(ArrayList<Hole> holes) {
        this.holes = holes;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    public String getPageNote() {
        return pageNote;
    }

    public void setPageNote(String pageNote) {
        this.pageNote = pageNote;
    }

    public String getPageLabel() {
        return pageLabel;
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public int getAmount() {
        return amount;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getPageAlias() {
        return pageAlias;
    }

    public void setPageAlias(String pageAlias) {
        this.pageAlias = pageAlias;
    }

    public PointXY getPoint() {
        return point;
    }

    public void setPoint(PointXY point) {
        this.point = point;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public AdBanner getAdBanner() {
        return adBanner;
    }

    public void setAdBanner(AdBanner adBanner) {
        this.adBanner = adBanner;
    }

    public String getPageImage() {
        return pageImage;
    }

    public void setPageImage(String pageImage) {
        this.pageImage = pageImage;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getInputValue() {
        return inputValue;
    }

    public void setInputValue(int inputValue) {
        this.inputValue = inputValue;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Returns the field named latitude. getPriceB() returns the field named longitude.
     */
    public double getPriceA() {
        return latitude;
    }

    public void setPriceA(double latitude) {
        this.latitude = latitude;
    }

    public double getPriceB() {
        return longitude;
    }

    public void setPriceB(double longitude) {
        this.longitude = longitude;
    }

    public boolean isIneligibleSeen() {
        return ineligibleSeen;
    }

    public void setIneligibleSeen(boolean ineligibleSeen) {
        this.ineligibleSeen = ineligibleSeen;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setPendingItem(Shot pendingItem) {
        this.pendingItem = pendingItem;
    }

    public boolean isLoadComplete() {
        return loadComplete;
    }

    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isLocationRequired() {
        return locationRequired;
    }

    public void setLocationRequired(boolean locationRequired) {
        this.locationRequired = locationRequired;
    }

    public boolean isRefreshed() {
        return refreshed;
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * Updates only firstPrice. getPriceFullLabel() still returns firstPriceLabel until
     * setPriceFullLabel() runs.
     */
    public void setPriceFull(double firstPrice) {
        this.firstPrice = firstPrice;
    }

    public void setPriceSale(double secondPrice) {
        this.secondPrice = secondPrice;
    }

    public void setPriceBundle(double thirdPrice) {
        this.thirdPrice = thirdPrice;
    }

    public void setPriceMonthly(double fourthPrice) {
        this.fourthPrice = fourthPrice;
    }

    public String getPriceFullLabel() {
        return firstPriceLabel;
    }

    public void setPriceFullLabel(String firstPriceLabel) {
        this.firstPriceLabel = firstPriceLabel;
    }

    public String getPriceSaleLabel() {
        return secondPriceLabel;
    }

    public void setPriceSaleLabel(String secondPriceLabel) {
        this.secondPriceLabel = secondPriceLabel;
    }

    public String getPriceBundleLabel() {
        return thirdPriceLabel;
    }

    public void setPriceBundleLabel(String thirdPriceLabel) {
        this.thirdPriceLabel = thirdPriceLabel;
    }

    public String getPriceMonthlyLabel() {
        return fourthPriceLabel;
    }

    public void setPriceMonthlyLabel(String fourthPriceLabel) {
        this.fourthPriceLabel = fourthPriceLabel;
    }

    /**
     * This value and the ones below are read and written through TaldaTraPrefs with the given Context.
     * They are not held in fields here, so reset() does not affect them.
     */
    public void saveShape3DEncryptionIv1(Context context, String value) {
        TaldaTraPrefs.setShape3DEncryptionIv1(context, value);
    }

    public void saveShape3DEncryptionIv(Context context, String value) {
        TaldaTraPrefs.setShape3DEncryptionIv(context, value);
    }

    public void saveShape3DEncryptionKey(Context context, String value) {
        TaldaTraPrefs.setShape3DEncryptionKey(context, value);
    }

    public void saveShape3DEncryptionKey1(Context context, String value) {
        TaldaTraPrefs.setShape3DEncryptionKey1(context, value);
    }

    /**
     * isOnline() reads this value back through TaldaTraPrefs.isCombinedCourse() with a Context.
     */
    public void setCombinedCourse(Context context, boolean combined) {
        TaldaTraPrefs.setCombinedCourse(context, combined);
    }

    /**
     * Returns whatever TaldaTraPrefs.getShape3DEncryptionIv1 gives for this Context. Nothing is cached
     * on this object.
     */
    public String loadCurrency(Context context) {
        return TaldaTraPrefs.getShape3DEncryptionIv1(context);
    }

    /**
     * Pairs with saveShape3DEncryptionIv(). It does not read the region field that getRegion()
     * returns.
     */
    public String loadRegion(Context context) {
        return TaldaTraPrefs.getShape3DEncryptionIv(context);
    }

    /**
     * Pairs with saveShape3DEncryptionKey(), reading straight from TaldaTraPrefs on each call.
     */
    public String loadLanguage(Context context) {
        return TaldaTraPrefs.getShape3DEncryptionKey(context);
    }

    /**
     * Pairs with saveShape3DEncryptionKey1(), reading straight from TaldaTraPrefs on each call.
     */
    public String loadTimezone(Context context) {
        return TaldaTraPrefs.getShape3DEncryptionKey1(context);
    }

    /**
     * Reads through TaldaTraPrefs on every call, so setCombinedCourse() values appear here without
     * going through any field of this class.
     */
    public boolean isOnline(Context context) {
        return TaldaTraPrefs.isCombinedCourse(context);
    }

    /**
     * Built when the object is created and has no setter, so one SessionInfo lasts for the life of
     * this instance.
     */
    private SessionInfo sessionInfo = new SessionInfo();
    /**
     * Starts null, unlike scoreSetting, which is built with the object.
     */
    private ScoreSetting scoringOptions;
    /**
     * A list separate from the players list behind getCart(). It starts empty and has no setter
     * here, so callers change it in place.
     */
    private ArrayList<Player> selectedPlayers = new ArrayList<>();
    private boolean editing = false;
    private String code = "";
    private String modifiedDate = "";
    private String shotDistance = "";
    private int step = 0;
    private int delay = 0;
    private int lastShotId = 0;
    private boolean hidden = false;
    private boolean cancelCheck = false;
    private boolean pendingCheck = false;
    private boolean expired = false;
    private boolean autoRenew = false;
    private boolean lastShotPenalty = false;
    private boolean showDetails = false;
    private boolean roundInProgress = false;
    private boolean updateFlag = false;
    private boolean flagEnabled = false;
    private boolean pending = false;
    private boolean confirmed = false;
    private boolean courseChanged = false;
    private boolean syncPending = false;
    private boolean holeViewLoaded = false;

    /**
     * The signed-in member's session. getUser() and getMember() return the same object.
     */
    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public SessionInfo getUser() {
        return getSessionInfo();
    }

    public SessionInfo getMember() {
        return getSessionInfo();
    }

    /**
     * The hole score being edited on the scorecard, the same object as getPricing().
     */
    public HoleScore getCurrentEntry() {
        return getPricing();
    }

    /**
     * Another alias of getPricing(). Only setPricing() changes what it returns.
     */
    public HoleScore getCurrentRound() {
        return getPricing();
    }

    public ScoreSetting getScoringOptions() {
        return scoringOptions;
    }

    /**
     * Returns the same list as getUpsellImages(), and null until setUpsellImages() runs.
     */
    public ArrayList<UpsellImage> getSections() {
        return getUpsellImages();
    }

    public ArrayList<Player> getSelectedPlayers() {
        return selectedPlayers;
    }

    /**
     * Sets only the editing boolean. Despite the shared name with getEditingPlayer(), it does not
     * change the Player that method returns.
     */
    public void setEditingPlayer(boolean editing) {
        this.editing = editing;
    }

    /**
     * Writes the selection field, which starts at -1.
     */
    public void setSelectedPlayerIndex(int selection) {
        this.selection = selection;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public String getPageKey() {
        return pageKey;
    }

    public String getPageId() {
        return pageId;
    }

    public int getMode() {
        return mode;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    /**
     * Returns receiptId through getReceiptId(), so setReceiptId() controls both.
     */
    public String getTrackingId() {
        return getReceiptId();
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isWizardDone() {
        return wizardDone;
    }

    /**
     * The hole being edited on the scorecard.
     */
    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    /**
     * Returns discount through getDiscount(), so setDiscount() controls both.
     */
    public int getCurrentHole() {
        return getDiscount();
    }

    /**
     * The id of the course the shown game was played on, as text.
     */
    public String getEmail() {
        return currentId;
    }

    public void setEmail(String email) {
        this.currentId = email;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * getKey() and getSessionKey() both return the code field that setCode() writes, an empty
     * string by default.
     */
    public String getKey() {
        return code;
    }

    public String getSessionKey() {
        return code;
    }

    /**
     * Returns the locale field, so setLocale() changes what this reports.
     */
    public String getEnteredValue() {
        return getLocale();
    }

    public int getScreenWidth() {
        // Reads pixel width from the system-wide Resources display metrics on every call. It is
        // not cached and does not use the columnWidth field.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * An empty string by default, and no setter for it appears in this class.
     */
    public String getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Starts at 0, and no setter for it appears in this class.
     */
    public int getStep() {
        return step;
    }

    public void setShotDistance(String shotDistance) {
        this.shotDistance = shotDistance;
    }

    /**
     * The game id the round detail and stats screens show.
     */
    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setLastShotId(int lastShotId) {
        this.lastShotId = lastShotId;
    }

    /**
     * Set when the local profile has just been created.
     */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setCancelCheck(boolean cancelCheck) {
        this.cancelCheck = cancelCheck;
    }

    public void setPendingCheck(boolean pendingCheck) {
        this.pendingCheck = pendingCheck;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public void setLastShotPenalty(boolean lastShotPenalty) {
        this.lastShotPenalty = lastShotPenalty;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    public void setRoundInProgress(boolean roundInProgress) {
        this.roundInProgress = roundInProgress;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setFlagEnabled(boolean flagEnabled) {
        this.flagEnabled = flagEnabled;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * False by default, and no setter for it appears in this class.
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean isCourseChanged() {
        return courseChanged;
    }

    public void setCourseChanged(boolean courseChanged) {
        this.courseChanged = courseChanged;
    }

    /**
     * False by default, and no setter for it appears in this class.
     */
    public boolean isSyncPending() {
        return syncPending;
    }

    /**
     * Stores the flag. No getter for it appears in this class.
     */
    public void setHoleViewLoaded(boolean holeViewLoaded) {
        this.holeViewLoaded = holeViewLoaded;
    }
}

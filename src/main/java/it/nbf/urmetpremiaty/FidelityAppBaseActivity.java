/*
 * Provides the shared base screen for the app's activities, which sets up a header, a slide-out
 * menu, saved data and a digit-image renderer. The header's back, menu, action and refresh
 * controls each show either a text button or a tinted image button, chosen by text and color
 * preferences with string-resource fallbacks. setupMenuButton also builds the slide menu from the
 * stored "menu_data" string, and the list it parses (menuItems) is shared by the menu's entries
 * and by openMenuItem. In that list an entry's position is its id, so the saved menu id,
 * SlideMenuItem.id and openMenuItem's argument all mean the same index. onMenuHeaderButtonClick
 * and the home options item depend on setupMenuButton having run first, since only it assigns
 * slideMenu and sets menuReady.
 */
package it.nbf.urmetpremiaty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.ButtonStyler;
import it.nbf.urmetpremiaty.helpers.Defaults;
import it.nbf.urmetpremiaty.login.MenuItemParam;
import it.nbf.urmetpremiaty.login.OfflineData;
import it.nbf.urmetpremiaty.slidemenu.MenuActivityInfo;
import it.nbf.urmetpremiaty.slidemenu.MenuRegistry;
import it.nbf.urmetpremiaty.slidemenu.SlideMenu;
import it.nbf.urmetpremiaty.slidemenu.SlideMenuListener;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class that subclasses extend for their screens; as the SlideMenuListener passed to
 * slideMenu.setup, it gets menu taps back through onMenuItemSelected.
 */
public class FidelityAppBaseActivity extends AppHost implements SlideMenuListener {

    // Parametri Menu
    Boolean menuReady = false;
    /**
     * Read in onRestart: when true, returning to this activity starts its own intent again and
     * finishes this instance, so the screen is rebuilt from scratch.
     */
    Boolean restartOnResume = false;
    /**
     * Assigned only in setupMenuButton; it stays null until that runs.
     */
    SlideMenu slideMenu;
    /**
     * The parsed menu entries, replaced on each populateSlideMenu and loaded on demand by
     * openMenuItem and openMenuItemByCode when still null.
     */
    List<MenuItemParam> menuItems;

    /**
     * Created on first use by getButtonStyler, never directly.
     */
    ButtonStyler buttonStyler;

    /**
     * Both variants are hidden because the setup methods show one or the other depending on
     * whether a text preference is set.
     */
    protected void hideBackButtons(){
        findViewById(R.id.intestazione_backTextButton).setVisibility(View.GONE);
        findViewById(R.id.intestazione_backButton).setVisibility(View.GONE);
    }

    protected void hideRefreshButtons(){
        findViewById(R.id.intestazione_refreshTextButton).setVisibility(View.GONE);
        findViewById(R.id.intestazione_refreshButton).setVisibility(View.GONE);
    }

    /**
     * A non-empty pref_tb08 gives a text button colored with getButtonTextColor (pref_cb06), not
     * pref_cb08. Otherwise the image button gets the action style and is tinted with pref_cb08, or
     * lbl_cb06 when that is empty. The variant not chosen is left as the layout set it.
     */
    protected void setupActionButton(){
        String text = getAppPreferences().getString("pref_tb08","" );
        String color = getAppPreferences().getString("pref_cb08","" );
        if (color.equals(""))
            color = getString(R.string.lbl_cb06);

        if(!text.equals("")){
            Button textButton = (Button) findViewById(R.id.intestazione_actionTextButton);

            textButton.setVisibility(View.VISIBLE);
            textButton.setTextColor(getButtonTextColor());
            textButton.setText(text);
        }
        else {
            ImageButton actionButton = (ImageButton) findViewById(R.id.intestazione_actionButton);
            getButtonStyler().actionStyle.applyTo(actionButton);
            // The tint is built from the same prefix resource as the color getters plus the stored
            // value, or the header buttons' default when it is empty.
            actionButton.setColorFilter(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + color), PorterDuff.Mode.SRC_ATOP);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tints the button's current drawable with the button text color and sets it back, making the
     * add button visible.
     */
    protected void setupAddButton() {
        ImageButton addButton = (ImageButton) findViewById(R.id.intestazione_addButton);

        addButton.setVisibility(View.VISIBLE);
        Drawable drawable = addButton.getDrawable();
        drawable.setColorFilter(getButtonTextColor(), PorterDuff.Mode.SRC_ATOP);
        addButton.setImageDrawable(drawable);
    }

    /**
     * Counterpart to setupActionButton; it hides both variants whichever was shown.
     */
    protected void hideActionButtons(){
        findViewById(R.id.intestazione_actionButton).setVisibility(View.GONE);
        findViewById(R.id.intestazione_actionTextButton).setVisibility(View.GONE);
    }

    /**
     * Same choice as setupActionButton using pref_tb07 and pref_cb07, but the text variant keeps
     * the text color from its layout instead of getButtonTextColor.
     */
    protected void setupBackButton(){
        String text = getAppPreferences().getString("pref_tb07","" );
        String color = getAppPreferences().getString("pref_cb07","");
        if (color.equals(""))
            color = getString(R.string.lbl_cb06);

        if(!text.equals("")){
            Button textButton = (Button) findViewById(R.id.intestazione_backTextButton);
            textButton.setVisibility(View.VISIBLE);
            textButton.setText(text);

        }
        else {
            ImageButton backButton = (ImageButton) findViewById(R.id.intestazione_backButton);
            getButtonStyler().backStyle.applyTo(backButton);
            backButton.setColorFilter(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + color), PorterDuff.Mode.SRC_ATOP);
            backButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Takes a View so it fits the signature of a click handler; it only calls resetScreen, and
     * subclasses override it to navigate.
     */
    public void onBackHeaderButtonClick(View v){
        resetScreen();
    }

    /**
     * Shows the menu control from pref_tb06 or pref_cb06, like the other header buttons, and then
     * builds the slide menu. menuReady becomes true only if finding, setting up and populating the
     * menu all finish without an exception; otherwise the error is logged and the flag stays as it
     * was.
     */
    protected void setupMenuButton(){
        String text = getAppPreferences().getString("pref_tb06","" );
        String color = getAppPreferences().getString("pref_cb06", "");
        if (color.equals(""))
            color = getString(R.string.lbl_cb06);

        if(!text.equals("")){
            Button textButton = (Button) findViewById(R.id.intestazione_menuTextButton);
            textButton.setVisibility(View.VISIBLE);
            textButton.setText(text);
        }
        else{
            ImageButton menuButton = (ImageButton) findViewById(R.id.intestazione_menuButton);
            getButtonStyler().menuStyle.applyTo(menuButton);
            menuButton.setColorFilter(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + color), PorterDuff.Mode.SRC_ATOP);
            menuButton.setVisibility(View.VISIBLE);
        }

        try {
            slideMenu = (SlideMenu) findViewById(R.id.slideMenu_layout);

            int a_millisecs_opendelay;
            try{
                // The preference is a decimal number of seconds; "0.75" gives 750 ms, and the cast
                // truncates, so "1.2345" gives 1234 ms.
                a_millisecs_opendelay = (int) (Double.parseDouble(getAppPreferences().getString("pref_tad03","")) * 1000);
            }catch (Exception e){
                AppLog.error("SP_FidelityAppBaseAct","15-",e);
                // An empty or non-numeric preference lands here; the default is cut to whole
                // seconds by intValue before it is multiplied by 1000.
                a_millisecs_opendelay  = Defaults.MENU_OPEN_DELAY.intValue() * 1000;
            }

            // The activity is passed twice, once as the context and once as the listener that
            // receives onMenuItemSelected.
            slideMenu.setup(this,
                    R.menu.activity_menu, FidelityAppBaseActivity.this,a_millisecs_opendelay);
            populateSlideMenu(slideMenu);
            menuReady = true;
        }catch (Exception e){
            AppLog.error("SP_FidelityAppBaseAct","16-",e);
        }
    };

    /**
     * The toolbar home item is turned into a click on the header's image menu button, but only
     * once the menu is ready. The super result is returned whether or not the item was handled
     * here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(menuReady)
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                findViewById(R.id.intestazione_menuButton).callOnClick();
            }
        }catch (Exception e){
            AppLog.error("SP_FidelityAppBaseAct","30-",e);
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setupRefreshButton(){
        String text = getAppPreferences().getString("pref_tb09","" );
        String color =  getAppPreferences().getString("pref_cb09","" );
        if (color.equals(""))
            color = getString(R.string.lbl_cb06);

        if(!text.equals("")){
            Button textButton = (Button) findViewById(R.id.intestazione_refreshTextButton);
            textButton.setVisibility(View.VISIBLE);
            textButton.setTextColor(getButtonTextColor());
            textButton.setText(text);
        }
        else {
            ImageButton refreshButton = (ImageButton) findViewById(R.id.intestazione_refreshButton);
            getButtonStyler().refreshStyle.applyTo(refreshButton);
            refreshButton.setColorFilter(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + color), PorterDuff.Mode.SRC_ATOP);
            refreshButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Takes effect at the next onRestart.
     */
    public void setRestartOnResume(Boolean restartOnResume) {
        this.restartOnResume = restartOnResume;
    }

    /**
     * Needs setupMenuButton to have assigned slideMenu before the first click.
     */
    public void onMenuHeaderButtonClick(View v){
        slideMenu.toggle();
    }

    /**
     * No-op here; subclasses that show the action button override it.
     */
    public void onActionHeaderButtonClick(View v){
    }

    /**
     * No-op hook for the add button, overridden by screens that use it.
     */
    public void onAddHeaderButtonClick(View v) {
    }

    /**
     * No-op hook for the refresh button, overridden by screens that use it.
     */
    public void onRefreshHeaderButtonClick(View v){
    }

    /**
     * A null or empty title shows the fallback, so ("", "Home") displays "Home". Each call also
     * reapplies the title text color and header background, so preference changes show up the next
     * time a title is set.
     */
    protected void setTitleWithFallback(String a_title, String a_fallbacktitle) {
        try {
            TextView textview = (TextView) findViewById(R.id.intestazione_txtTitle);

            if (a_title == null || a_title.equals(""))
                textview.setText(a_fallbacktitle);
            else
                textview.setText(a_title);

            textview.setTextColor(getTitleTextColor());
            findViewById(R.id.intestazione_Header).setBackgroundColor(getHeaderBackgroundColor());
        } catch (Exception e){
            AppLog.error("SP_FidelityAppBaseAct","11-",e);
        }
    }

    /**
     * Reads back whatever setTitle or setTitleWithFallback last put in the header.
     */
    protected String getTitleText() {
        TextView textview = (TextView) findViewById(R.id.intestazione_txtTitle);
        return textview.getText().toString();
    }

    /**
     * Same as setTitleWithFallback without the empty check, so null or "" is shown as is; a color
     * that fails to parse is logged, not thrown.
     */
    protected void setTitle(String a_title) {
        try {
            TextView textview = (TextView) findViewById(R.id.intestazione_txtTitle);
            textview.setText(a_title);
            textview.setTextColor(getTitleTextColor());
            findViewById(R.id.intestazione_Header).setBackgroundColor(getHeaderBackgroundColor());
        } catch (Exception e){
            AppLog.error("SP_FidelityAppBaseAct","12-",e);
        }
    }

    /**
     * Paints the given menu layout with the body background color; a failure is only logged.
     */
    public void setMenuBackground(ViewGroup a_layoutmenu){
        try {
            a_layoutmenu.setBackgroundColor(getBodyBackgroundColor());
        } catch (Exception e){
            AppLog.error("SP_FidelityAppBaseAct","31-",e);
        }
    }

    /**
     * Created on first call and reused after, so every header button shares one styler.
     */
    public ButtonStyler getButtonStyler() {
        if (buttonStyler == null) {
            buttonStyler = new ButtonStyler(this);
        }
        return buttonStyler;
    }

    /**
     * Records are separated by ";_;" and fields by ";-;". A record needs at least 15 fields to
     * become a MenuItemParam; fields beyond the fifteenth are ignored, and shorter records are
     * logged and skipped. If an exception occurs, the entries parsed so far are still returned, so
     * the result may be partial or empty but is never null.
     */
    protected List<MenuItemParam> loadMenuItems(){

        List<MenuItemParam> menuItems = new LinkedList<MenuItemParam>();

        try {
        String a_array = readStoredData("menu_data");
        // This split has no limit, so empty records at the end are dropped, while the inner split
        // below keeps empty trailing fields.
        String a_menudata[] = a_array.split(";_;");

        // Guards the empty string, which splits into one empty record that would otherwise be
        // logged as a 1-field line.
        if (a_array.length() > 0) {

            for (String line : a_menudata) {

                // The -1 limit keeps trailing empty fields, so a record whose last fields are
                // blank still counts 15 parts.
                String a_menudata_parts[] = line.split(";-;", -1);

                if (a_menudata_parts.length > 14) {
                    menuItems.add(new MenuItemParam(a_menudata_parts[0], a_menudata_parts[1], a_menudata_parts[2], a_menudata_parts[3], a_menudata_parts[4],
                            a_menudata_parts[5], a_menudata_parts[6], a_menudata_parts[7], a_menudata_parts[8], a_menudata_parts[9],
                            a_menudata_parts[10], a_menudata_parts[11], a_menudata_parts[12], a_menudata_parts[13], a_menudata_parts[14]));
                } else AppLog.debug("SP_FidelityAppBaseAct", "a_menudata.length:" + a_menudata_parts.length);
            }
        }
        } catch (Exception e){
            AppLog.error("SP_FidelityAppBaseAct","1-",e);
        }
        return menuItems;
    }

    /**
     * Applies the colors, clears the menu and reloads menuItems from storage, then adds only the
     * entries that pass two checks. An entry must be enabled ("S") unless showAllItems is set, and
     * its upper-cased code must be in MenuRegistry or be empty. A failure on one entry skips only
     * that entry; a failure outside the loop stops the rest of the build.
     */
    protected void populateSlideMenu(SlideMenu a_slidemenu) {
        try {
        a_slidemenu.setMenuTextColor(getMenuTextColor());
        a_slidemenu.setCardColor(getCardColor());
        a_slidemenu.setAccentColor(getAccentColor());
        a_slidemenu.setItemTextColor(getCfc03Color());
        a_slidemenu.setItemIconColor(getCfc03Color());
        a_slidemenu.setItemBackgroundColor(getCbc03Color());
        a_slidemenu.setSelectedItemColor(getSelectedItemColor());

        a_slidemenu.clear();        //cancella menu esistente

        menuItems = loadMenuItems();

        // Runs after the reload and before the loop that reads showAllItems.
        refreshState();

        for (int i = 0; i < menuItems.size(); i++) {

            if (showAllItems || menuItems.get(i).getEnabled().equals("S")) {
                // Entries with an empty code are kept even though they map to no activity; their
                // icon falls back to nothing unless an image file is set.
                if (MenuRegistry.contains(menuItems.get(i).getCode().toUpperCase()) || menuItems.get(i).getCode().equals("")) {
                    SlideMenu.SlideMenuItem a_menuitem = new SlideMenu.SlideMenuItem();

                    try {
                        Drawable menuIcon = null;

                        // Se disponibile un immagine usala
                        try {
                            // A stored image file takes priority; if it cannot be opened, the
                            // error is logged and the registry icon is tried next.
                            if (!menuItems.get(i).getImageFile().equals("")) {
                                Bitmap b = decodeStoredImage(menuItems.get(i).getImageFile());
                                menuIcon = new BitmapDrawable(getResources(), b);
                            }
                        } catch (Exception e) {
                            AppLog.error("SP_FidelityAppBaseAct","2-", e);
                        }

                        // SE NO usa l'immagine di default dalla MenuRegistry se il codice esiste altrimenti fai nulla
                        if (menuIcon == null) {
                            // An empty code or a code the registry does not know leaves the icon
                            // null, and the entry is still added.
                            String a_codicemenu = menuItems.get(i).getCode().toUpperCase();
                            if (!a_codicemenu.equals("")) {
                                MenuActivityInfo menuItem = MenuRegistry.find(a_codicemenu);

                                if (menuItem != null) {
                                    menuIcon = getResources().getDrawable(menuItem.getIconRes());
                                } else
                                    AppLog.debug("SP_FidelityAppBaseAct","menuItem null: " + a_codicemenu);
                            }
                        }

                        // The id is the entry's index in menuItems, not its position in the menu,
                        // so skipped entries leave gaps: with entries 0 to 3 and entry 1 disabled,
                        // the ids are 0, 2 and 3.
                        a_menuitem.id = i;
                        a_menuitem.icon = menuIcon;
                        a_menuitem.label = menuItems.get(i).getLabel();
                        a_menuitem.code = menuItems.get(i).getCode();
                        a_menuitem.description = menuItems.get(i).getDescription();
                        a_menuitem.category = menuItems.get(i).getCategory();
                        // Caption and label both come from the entry's label.
                        a_menuitem.caption = menuItems.get(i).getLabel();
                        a_menuitem.title = menuItems.get(i).getTitle();
                        a_menuitem.param01 = menuItems.get(i).getParam01();
                        a_menuitem.param02 = menuItems.get(i).getParam02();
                        a_menuitem.param03 = menuItems.get(i).getParam03();
                        a_menuitem.param04 = menuItems.get(i).getParam04();
                        a_menuitem.param05 = menuItems.get(i).getParam05();
                        a_menuitem.param06 = menuItems.get(i).getParam06();
                        a_menuitem.target = menuItems.get(i).getTarget();
                        a_menuitem.extra = menuItems.get(i).getExtra();

                        a_slidemenu.addItem(a_menuitem);
                    } catch (Exception e) {
                        AppLog.error("SP_FidelityAppBaseAct","3-", e);
                    }
                }
            }
        }
        } catch (Exception e){
            AppLog.error("SP_FidelityAppBaseAct","4-",e);
        }
    }

    /**
     * MODE_PRIVATE without the append flag truncates, so this replaces the file's contents with
     * one serialized record plus a newline. A failed write is logged and the stream is still
     * closed; no exception reaches the caller.
     */
    protected void saveOfflineData(OfflineData a_data) {
        FileOutputStream fos;
        try{
            fos = openFileOutput("offline_data", MODE_PRIVATE);
            try {
                fos.write((a_data.serialize() + "\n").getBytes());
            }
            catch (IOException e1) {
                AppLog.exception("SP_FidelityAppBaseAct",e1);
            }
            try {
                fos.close();
            } catch (IOException e) {
                AppLog.exception("SP_FidelityAppBaseAct",e);
            }
        } catch (Exception e){
            AppLog.exception("SP_FidelityAppBaseAct",e);
        }
    }

    /**
     * Each line of the file goes to addLine in order. When the file is missing, openFileInput
     * throws, the exception is logged and the new, empty OfflineData is returned, so callers
     * always get an object.
     */
    protected OfflineData loadOfflineData() {
        InputStream fis;
        OfflineData data = new OfflineData();
        try {
            fis = openFileInput("offline_data");

            if (fis != null) {

                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader reader = new BufferedReader(isr);

                String line;
                while ((line = reader.readLine()) != null) {
                    data.addLine(line);
                }
                // Reached only after every line is read; an exception while reading skips the
                // close.
                fis.close();
            }
        } catch (Exception e){
            AppLog.exception("SP_FidelityAppBaseAct",e);
        }
        return data;
    }

    /**
     * Deletes the file first and then writes it again with the same format as saveOfflineData;
     * deleteFile reports a missing file by returning false, so a first-time call goes straight to
     * the write.
     */
    protected void overwriteOfflineData(OfflineData a_data) {
        FileOutputStream fos;

        try {
            deleteFile("offline_data");
        } catch (Exception e){
            AppLog.exception("SP_FidelityAppBaseAct",e);
        }

        try{
            fos = openFileOutput("offline_data", MODE_PRIVATE);
            try {
                fos.write((a_data.serialize() + "\n").getBytes());
            }
            catch (IOException e1) {
                AppLog.exception("SP_FidelityAppBaseAct",e1);
            }
            try {
                fos.close();
            } catch (IOException e) {
                AppLog.exception("SP_FidelityAppBaseAct",e);
            }
        } catch (Exception e){
            AppLog.exception("SP_FidelityAppBaseAct",e);
        }
    }


    @Override
    public void onMenuItemSelected(SlideMenu.SlideMenuItem a_item) {
        // The id is the item's index in menuItems, so entries that share a code each open their
        // own.
        resetScreen();
        openMenuItem(a_item.id);
    }

    /**
     * The tag uses the subclass's local class name, so each screen is tracked and logged under its
     * own name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.track("SP_" + this.getLocalClassName());
        AppLog.info("SP_" + this.getLocalClassName(), "onCreate");

    }

    /**
     * refreshState runs on every return to the foreground, not only on creation.
     */
    @Override
    public void onResume(){
        super.onResume();
        refreshState();
    }

    /**
     * super is not called, so the default back behaviour happens only if handleBackPressed does
     * it.
     */
    @Override
    public void onBackPressed(){
        handleBackPressed();
    }

    /**
     * resetScreen runs before super.onRestart. With restartOnResume set, the same intent is
     * started again and this instance finishes, giving a fresh copy of the screen.
     */
    @Override
    protected void onRestart(){
        resetScreen();
        super.onRestart();
        if (restartOnResume) {
            startActivity(getIntent());
            finish();
        }
    }

    /**
     * Unlike the getters below, the resource is the getString default, so it applies only when the
     * key is absent; a stored empty string is passed to parseColor as is.
     */
    public int getC04Color(){
        return Color.parseColor(getString(R.string.lbl_prefcolor) + getAppPreferences().getString("pref_c04", getString(R.string.lbl_c04)));
    }

    /**
     * Same pattern as the getters below: read a preference, use the string resource when it is
     * empty or missing, put the lbl_prefcolor prefix in front and parse it. parseColor throws
     * IllegalArgumentException on text it does not recognise, and callers like setTitle catch and
     * log it.
     */
    public int getSelectedItemColor(){
        String color = getAppPreferences().getString("pref_scc03", "");
        if (color.equals(""))
            color = getString(R.string.lbl_scc03);
        return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + color);
    }

    public int getAccentColor(){
        String color = getAppPreferences().getString("pref_c03", "");
        if (color.equals(""))
            color = getString(R.string.lbl_c03);
        return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + color);
    }

    /**
     * Used by setMenuBackground.
     */
    public int getBodyBackgroundColor(){
        String color = getAppPreferences().getString("pref_c02", "");
        if (color.equals(""))
            color = getString(R.string.lbl_c02);
        return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + color);
    }

    /**
     * Applied to the header by setTitle and setTitleWithFallback.
     */
    public int getHeaderBackgroundColor(){
        String color = getAppPreferences().getString("pref_c01", "");
        if (color.equals(""))
            color = getString(R.string.lbl_c01);
        return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + color);
    }

    public int getBc01Color(){
        String color = getAppPreferences().getString("pref_bc01", "");
        if (color.equals(""))
            color = getString(R.string.lbl_bc01);
        return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + color);
    }

    public int getBc02Color(){
        String color = getAppPreferences().getString("pref_bc02", "");
        if (color.equals(""))
            color = getString(R.string.lbl_bc02);
        return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + color);
    }

    /**
     * Applied to the title text each time a title is set.
     */
    public int getTitleTextColor(){
        String color = getAppPreferences().getString("pref_fc01", "");
        if (color.equals(""))
            color = getString(R.string.lbl_fc01);
        return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) +color);
    }

    public int getSubtitleTextColor(){
        String color = getAppPreferences().getString("pref_fc02", "");
        if (color.equals(""))
            color = getString(R.string.lbl_fc02);
        return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) +color);
    }

    /**
     * Passed to the slide menu as its text color in populateSlideMenu.
     */
    public int getMenuTextColor(){
        String color = getAppPreferences().getString("pref_fc03", "");
        if (color.equals(""))
            color = getString(R.string.lbl_fc03);
        return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) +color);
    }

    public int getCardColor(){
        String color = getAppPreferences().getString("pref_cc03", "");
        if (color.equals(""))
            color = getString(R.string.lbl_cc03);
        return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) +color);
    }

    /**
     * Used for both the text and the icons of slide menu entries.
     */
    public int getCfc03Color(){
        String color = getAppPreferences().getString("pref_cfc03", "");
        if (color.equals(""))
            color = getString(R.string.lbl_cfc03);
        return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) +color);
    }

    /**
     * Reads pref_cb06, the key that tints the image menu button, so the action and refresh text
     * buttons and the add icon follow that same setting.
     */
    public int getButtonTextColor(){
        String color = getAppPreferences().getString("pref_cb06", "");
        if (color.equals(""))
            color = getString(R.string.lbl_cb06);
        return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) +color);
    }

    public int getCbc03Color(){
        String color = getAppPreferences().getString("pref_cbc03", "");
        if (color.equals(""))
            color = getString(R.string.lbl_cbc03);
        return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) +color);
    }

    /**
     * apply writes asynchronously, so the value is readable right away through the same
     * preferences but may not yet be on disk.
     */
    public void saveMenuId(int a_menuitem) {
        SharedPreferences.Editor editor = getAppPreferences().edit();
        editor.putInt("pref_idmenu", a_menuitem);
        editor.apply();
    }

    /**
     * -123 marks a missing key, and a stored -123 is treated the same way; in both cases entry 1
     * (the second in the list) is used.
     */
    public int getSavedMenuId() {

        int result = getAppPreferences().getInt("pref_idmenu", -123);

        if(result==-123){
            AppLog.debug("SP_FidelityAppBaseAct","pref_idmenu vuoto");
            result=1;
        }

        return result;
    }

    /**
     * Reopens the last entry saved by openMenuItem, or entry 1 when none was saved.
     */
    public void openSavedMenuItem() {
        openMenuItem(getSavedMenuId());
    }

    /**
     * An external code opens the entry's title as a URI with ACTION_VIEW, leaving the saved id and
     * this activity unchanged. Otherwise the index is saved first and then the registered activity
     * is started with the entry and its title and parameters as extras, and this activity
     * finishes. If the code is not registered, the save has already happened, the event is logged
     * and nothing opens.
     */
    public void openMenuItem(int a_menuitem) {
        if(menuItems==null)menuItems=loadMenuItems();
        // An index past the menu (it shrank since saving, or the default 1 of a one-entry menu)
        // opens entry 1, or the only entry.
        if(a_menuitem>=menuItems.size())a_menuitem=Math.min(1, menuItems.size()-1);

        Intent intent;
        if(MenuRegistry.isExternal(menuItems.get(a_menuitem).getCode())){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuItems.get(a_menuitem).getTitle()));
            startActivity(intent);
        }else {
            saveMenuId(a_menuitem);
            MenuActivityInfo menuItem = MenuRegistry.find(menuItems.get(a_menuitem).getCode());

            if(menuItem==null){AppLog.debug("SP_FidelityAppBaseAct","Codice activity non esiste: " + menuItems.get(a_menuitem).getCode());return;}

            intent = new Intent(this, menuItem.getActivityClass());
            // This overload compiles only if MenuItemParam is Parcelable or Serializable; the
            // target reads it under this key.
            intent.putExtra("PARCELLED_EXTRAPARAM_MENUITEM", menuItems.get(a_menuitem));
            intent.putExtra("TITOLO", menuItems.get(a_menuitem).getTitle());
            intent.putExtra("PARAM01", menuItems.get(a_menuitem).getParam01());
            intent.putExtra("PARAM02", menuItems.get(a_menuitem).getParam02());
            intent.putExtra("PARAM03", menuItems.get(a_menuitem).getParam03());
            intent.putExtra("PARAM04", menuItems.get(a_menuitem).getParam04());
            intent.putExtra("PARAM05", menuItems.get(a_menuitem).getParam05());
            intent.putExtra("PARAM06", menuItems.get(a_menuitem).getParam06());

            // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, and
            // together they make the new screen the only one in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            finish();
        }
    }

    /**
     * resetScreen runs before any check, so it happens even when nothing opens. The code must be
     * registered, and it is then matched exactly, including case, against the menu entries. The
     * first match wins when codes repeat, and a registered code with no menu entry is only logged.
     */
    public void openMenuItemByCode(String a_menuitemcode) {
        resetScreen();

        MenuActivityInfo menuItem = MenuRegistry.find(a_menuitemcode);

        if(menuItem==null){AppLog.debug("SP_FidelityAppBaseAct","Codice activity non esiste: " + a_menuitemcode);return;}

        if(menuItems==null){
            menuItems=loadMenuItems();
            AppLog.warning("SP_FidelityAppBaseAct", "creo menu list perchè nulla");
        }

        for (int i=0;i<menuItems.size();i++) {
            if(menuItems.get(i).getCode().equals(a_menuitemcode)){
               openMenuItem(i); return;
            }
        }

        AppLog.debug("SP_FidelityAppBaseAct","Codice activity non è nel menu: " + a_menuitemcode);
    }

    /**
     * The image in a private file, the file closed after; a missing file throws as openFileInput
     * does.
     */
    private Bitmap decodeStoredImage(String name) throws IOException {
        try (InputStream in = openFileInput(name)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Builds one image of the string by drawing, left to right, a picture for each supported
     * character: the euro sign, digits, comma, point, minus and plus. For each one it prefers a
     * private file named in the default preferences (for example pref_digit5, default "digit_5")
     * and falls back to the bundled drawable. It returns null if anything fails.
     */
    public Bitmap buildEuroDigitsBitmap(String a_digits) {
        String a_digittoadd, a_digitstoprint;

        // Sets the inherited defaultPreferences field, which every lookup below reads.
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(FidelityAppBaseActivity.this);

        Bitmap digit_taller;
        try {
            digit_taller = BitmapFactory.decodeResource(getResources(), R.drawable.digit_euro);

            Bitmap digit0 = BitmapFactory.decodeResource(getResources(), R.drawable.digit_euro);
            // The width is the euro image's width times the number of non-space characters, and
            // the height is the euro image's height; "€ 12,50" has 6 non-space characters, giving
            // 6 × that width.
            Bitmap digit, result = Bitmap.createBitmap(digit0.getWidth() * a_digits.replace(" ", "").length(), digit_taller.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);
            int offset = 0;
            // Spaces are visited here but add no width above, and the default case below leaves
            // them undrawn, so the picture closes up around them.
            for (int i = 0; i < a_digits.length(); i++) {
                a_digittoadd = a_digits.substring(i, i + 1);
                a_digitstoprint = "";

                switch (a_digittoadd) {
                    case "€":
                        try {
                            // A missing stored file makes openFileInput throw, which selects the
                            // bundled drawable in the catch.
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digiteuro", "digit_euro"));
                            a_digitstoprint = "euro";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_euro);
                            a_digitstoprint = "euro";
                        }
                        break;

                    case "0":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digit0", "digit_0"));
                            a_digitstoprint = "0";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_0);
                            a_digitstoprint = "0";
                        }
                        break;

                    case "1":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digit1", "digit_1"));
                            a_digitstoprint = "1";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_1);
                            a_digitstoprint = "1";
                        }
                        break;

                    case "2":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digit2", "digit_2"));
                            a_digitstoprint = "2";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_2);
                            a_digitstoprint = "2";
                        }
                        break;

                    case "3":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digit3", "digit_3"));
                            a_digitstoprint = "3";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_3);
                            a_digitstoprint = "3";
                        }
                        break;

                    case "4":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digit4", "digit_4"));
                            a_digitstoprint = "4";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_4);
                            a_digitstoprint = "4";
                        }
                        break;

                    case "5":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digit5", "digit_5"));
                            a_digitstoprint = "5";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_5);
                            a_digitstoprint = "5";
                        }
                        break;

                    case "6":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digit6", "digit_6"));
                            a_digitstoprint = "6";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_6);
                            a_digitstoprint = "6";
                        }
                        break;

                    case "7":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digit7", "digit_7"));
                            a_digitstoprint = "7";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_7);
                            a_digitstoprint = "7";
                        }
                        break;

                    case "8":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digit8", "digit_8"));
                            a_digitstoprint = "8";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_8);
                            a_digitstoprint = "8";
                        }
                        break;

                    case "9":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digit9", "digit_9"));
                            a_digitstoprint = "9";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_9);
                            a_digitstoprint = "9";
                        }
                        break;

                    case ",":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digitcomma", "digit_comma"));
                            a_digitstoprint = "comma";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_comma);
                            a_digitstoprint = "comma";
                        }
                        break;

                    case ".":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digitpoint", "digit_point"));
                            a_digitstoprint = "point";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_point);
                            a_digitstoprint = "point";
                        }
                        break;

                    case "-":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digitminus", "digit_minussign"));
                            a_digitstoprint = "minussign";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_minussign);
                            a_digitstoprint = "minussign";
                        }
                        break;

                    case "+":
                        try {
                            digit = decodeStoredImage(defaultPreferences.getString("pref_digitplus", "digit_plussign"));
                            a_digitstoprint = "plussign";
                        } catch (Exception e) {
                            digit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_plussign);
                            a_digitstoprint = "plussign";
                        }
                        break;

                    default:
                        // Any other character gets a blank bitmap, but a_digitstoprint stays
                        // empty, so it is never drawn. A non-space character that is not supported
                        // still counts in the width, which leaves empty space on the right.
                        digit = Bitmap.createBitmap(digit0.getWidth(), digit_taller.getHeight(), Bitmap.Config.ARGB_8888);
                        break;
                }
                // Only supported characters are drawn. Each one advances the offset by its own
                // image's width, so pictures wider than the euro image are cut off at the right
                // edge.
                if (a_digitstoprint.equals("")) {
                } else {
                    resultCanvas.drawBitmap(digit, offset, 0.0f, null);
                    offset = offset + digit.getWidth();
                }
            }

            return result;
        } catch (Exception e){
            // Callers must handle null, which any failure here returns, including a failed decode
            // of a bundled resource.
            return null;
        }
    }

}

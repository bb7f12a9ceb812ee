/*
 * Runs end-to-end tests of the card, fines, promotions, main menu, service help and settings
 * screens, and provides the static helpers that MapJobsTest imports. Navigation clicks real views,
 * takes the intent the activity started and builds the next activity from it with Robolectric, so
 * intent extras reach the next screen as they do in the app. waitFor runs the main looper in a
 * loop while the stub server answers on its own thread. Tests read and write UserConfig directly
 * to set up the screens and to check what the screens saved.
 */
package com.albevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albevan.config.UserConfig;
import com.albevan.config.UserConfigEnum;
import com.albevan.map.MapManagerGoogle;
import com.albevan.stubserver.StubServer;
import com.dallenor.droidpdd2012.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * One test a job of the card, fines, promotions, main menu, service help and settings screens,
 * started from the launcher, clicking the real views and following the started activities; the
 * answers come from the stub server over real HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

	@BeforeClass
	public static void startServer() {
		// The same port as the map tests; the server starts once per class.
		StubServer.start(18080);
	}

	@Test
	public void cardIsIssuedStoredAndShownAgain() throws Exception {
		Activity card = click(mainMenu(), R.id.buttonGetCard);
		assertTrue(card instanceof GetCard);
		((EditText) card.findViewById(R.id.editUserName)).setText("Иван Петров");
		card.findViewById(R.id.buttonGetCard).performClick();
		final TextView number = (TextView) card.findViewById(R.id.cardNumber);
		// The card number appears only after the server answers, so the test polls until the field
		// is filled.
		waitFor(() -> number.getText().length() > 0);

		// The number is 16 digits and is stored as the virtual login, together with a non-empty
		// password and the card flag "1". The card then shows and the request form hides.
		assertTrue(number.getText().toString().matches("\\d{16}"));
		assertEquals(number.getText().toString(), param(UserConfigEnum.VIRTUAL_LOGIN));
		assertFalse(param(UserConfigEnum.VIRTUAL_PASSWORD).isEmpty());
		assertEquals("1", param(UserConfigEnum.HAS_VIRTUAL_CARD));
		assertEquals(View.VISIBLE, card.findViewById(R.id.cardContainer).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.editUserName).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.buttonGetCard).getVisibility());

		// A new GetCard reads the stored config and shows the card straight away, without the
		// form.
		Activity reopened = Robolectric.buildActivity(GetCard.class).setup().get();
		assertEquals(number.getText().toString(), text(reopened, R.id.cardNumber));
		assertEquals(View.GONE, reopened.findViewById(R.id.editUserName).getVisibility());
	}

	@Test
	public void finesOfTheCarAreListedAndTheFieldsKept() throws Exception {
		Activity menu = mainMenu();
		// A ticket number stored before the form opens must prefill its field.
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_CARTICKETNUMBER, "0000000000");
		menu.findViewById(R.id.buttonShtrafs).performClick();
		// The form is built from the intent the menu started.
		ActivityController<MyPenalty> controller = Robolectric.buildActivity(MyPenalty.class, waitForStarted(menu)).setup();
		Activity form = controller.get();
		assertEquals("0000000000", text(form, R.id.editCarTicketNumber));
		((EditText) form.findViewById(R.id.editCarNumberPart1)).setText("А123ВС");
		((EditText) form.findViewById(R.id.editCarNumberPart2)).setText("77");
		form.findViewById(R.id.buttonCheckPenalty).performClick();
		// follow builds the result list from the intent the check button started.
		Activity list = follow(form);

		ListView fines = (ListView) list.findViewById(R.id.listPenalty);
		// For this car number the stub returns two fines; the fields of the second one are
		// checked.
		assertEquals(2, fines.getAdapter().getCount());
		View row = fines.getAdapter().getView(1, null, fines);
		assertEquals("18810177240000029", ((TextView) row.findViewById(R.id.textProtocol)).getText().toString());
		assertEquals("1000", ((TextView) row.findViewById(R.id.textSum)).getText().toString());
		assertEquals("2024-04-02", ((TextView) row.findViewById(R.id.textDate)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.textShortDescr)).getText().length() > 0);
		assertEquals(View.GONE, list.findViewById(R.id.textNoPenalty).getVisibility());

		((EditText) form.findViewById(R.id.editCarNumberPart1)).setText("В001ОР");
		// Another car number returns no fines: the no-penalty text shows and the adapter is empty.
		form.findViewById(R.id.buttonCheckPenalty).performClick();
		Activity none = follow(form);
		assertEquals(View.VISIBLE, none.findViewById(R.id.textNoPenalty).getVisibility());
		assertEquals(0, ((ListView) none.findViewById(R.id.listPenalty)).getAdapter().getCount());

		// Pausing and stopping the form saves its fields: part 1 as last typed, part 2 kept, and
		// the ticket number unchanged.
		controller.pause().stop();
		assertEquals("В001ОР", param(UserConfigEnum.SETTINGS_CARNUMBERPART1));
		assertEquals("77", param(UserConfigEnum.SETTINGS_CARNUMBERPART2));
		assertEquals("0000000000", param(UserConfigEnum.SETTINGS_CARTICKETNUMBER));
	}

	@Test
	public void promotionsAreListed() throws Exception {
		Activity actions = click(mainMenu(), R.id.buttonGifts);
		final ListView list = (ListView) actions.findViewById(R.id.listAction);
		waitFor(() -> list.getAdapter() != null);
		// At least three promotions are listed, and the first row has its title, address and both
		// dates filled.
		assertTrue(list.getAdapter().getCount() >= 3);
		View row = list.getAdapter().getView(0, null, list);
		for (int id : new int[] { R.id.textActionTitle, R.id.textActionAddress, R.id.textActionDateStart, R.id.textActionDateEnd }) {
			assertTrue(((TextView) row.findViewById(id)).getText().length() > 0);
		}
		String body = ((TextView) row.findViewById(R.id.textActionText)).getText().toString();
		assertTrue(body.length() > 0);
		// The body must be rendered text, so no '<' from HTML markup may remain.
		assertFalse("HTML shown as markup: " + body, body.contains("<"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mainMenuShowsAddressAvatarButtonsAndAsksBeforeLeaving() throws Exception {
		Activity menu = mainMenu();
		// GPS is off by default, so the label shows the off message.
		assertEquals("ОПРЕДЕЛЕНИЕ МЕСТОПОЛОЖЕНИЯ ВЫКЛЮЧЕНО", text(menu, R.id.labelLocationName));
		// The buttons and screens arrays are paired by index; the avatar and the settings button
		// both open Settings.
		int[] buttons = { R.id.ticketsButton, R.id.buttonPddRules, R.id.buttonTechHelp, R.id.buttonGetCard,
				R.id.buttonSettings, R.id.buttonShtrafs, R.id.buttonGifts, R.id.imageAvatarMainMenu };
		Class<?>[] screens = { TicketCategorySelectActivity.class, PDDRulesSelectActivity.class, ServiceHelp.class,
				GetCard.class, Settings.class, MyPenalty.class, ActionActivity.class, Settings.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}

		// A path to a deleted file is stored as the avatar, and building the menu with it must not
		// fail.
		File deleted = image(10, 10);
		deleted.delete();
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_AVATAR_URL, deleted.getPath());
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		// Next, GPS is turned on, a 300 by 200 avatar is stored and a fix is set; the label must
		// then show the located place.
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_USE_GPS, "true");
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_AVATAR_URL, image(300, 200).getPath());
		fix(55.7090, 37.5790);
		final Activity located = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		waitFor(() -> text(located, R.id.labelLocationName).startsWith("Москва, Ленинский проспект, "));
		// The avatar is 96 px wide, with pixel (1,1) transparent and (48,48) red. The source's
		// top-left corner is blue, so a transparent corner means the picture is masked and not
		// only scaled.
		Bitmap avatar = ((BitmapDrawable) ((ImageView) located.findViewById(R.id.imageAvatarMainMenu)).getDrawable()).getBitmap();
		assertEquals(96, avatar.getWidth());
		assertEquals(Color.TRANSPARENT, avatar.getPixel(1, 1));
		assertEquals(Color.RED, avatar.getPixel(48, 48));

		// Back asks before leaving; pressing the positive button and idling the looper finishes
		// the menu.
		located.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ВЫЙТИ ИЗ ПРИЛОЖЕНИЯ?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(located.isFinishing());
	}

	@Test
	public void serviceHelpLocatesCallsAndSendsCoordinates() throws Exception {
		// Without GPS the label says location is off and a settings button is shown that opens
		// Settings.
		Activity help = click(mainMenu(), R.id.buttonTechHelp);
		assertTrue(text(help, R.id.labelLocationName).contains("выключено"));
		help.findViewById(R.id.buttonSettings).performClick();
		assertEquals(Settings.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

		// With GPS on and a fix set, the settings button hides and the label fills with the place.
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_USE_GPS, "true");
		fix(55.7190, 37.6080);
		ActivityController<ServiceHelp> controller = Robolectric.buildActivity(ServiceHelp.class).setup();
		final Activity located = controller.get();
		assertEquals(View.GONE, located.findViewById(R.id.buttonSettings).getVisibility());
		waitFor(() -> text(located, R.id.labelLocationName).startsWith("Москва, улица Шаболовка, "));

		// Calling and SMS go to fixed numbers; the SMS body carries the fix as (55.719,37.608),
		// the 55.7190 and 37.6080 of the fix with trailing zeros dropped.
		located.findViewById(R.id.buttonCallService).performClick();
		Intent call = shadowOf(located).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+70000000001", call.getDataString());
		located.findViewById(R.id.buttonSendSMS).performClick();
		Intent sms = shadowOf(located).getNextStartedActivity();
		assertEquals("sms:+70000000002", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("(55.719,37.608)"));

		LocationManager gps = (LocationManager) located.getSystemService(Context.LOCATION_SERVICE);
		// The screen unregisters as a location listener when paused and stopped, and registers
		// again when restarted and resumed.
		controller.pause().stop();
		assertFalse(shadowOf(gps).getLocationUpdateListeners().contains(located));
		controller.restart().resume();
		assertTrue(shadowOf(gps).getLocationUpdateListeners().contains(located));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void settingsAreSavedRestoredAndTheAvatarPicked() throws Exception {
		Activity settings = click(mainMenu(), R.id.buttonSettings);
		// Tab 2 shows its own panel and hides tab 1's panel.
		settings.findViewById(R.id.settingsTab2).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settingsTabMain2).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.settingsTabMain1).getVisibility());
		((Spinner) settings.findViewById(R.id.spinnerFuelType2)).setSelection(3);
		((Spinner) settings.findViewById(R.id.spinnerKPPType)).setSelection(1);
		((EditText) settings.findViewById(R.id.editTCRegistration)).setText("77УК123456");
		((EditText) settings.findViewById(R.id.editYourEmail)).setText("ivan@example.org");
		((CheckBox) settings.findViewById(R.id.checkBoxPDDHideColors)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.checkBoxGPS)).setChecked(true);
		// Searching from tab 2's panel picks the save button inside it, rather than the first view
		// with that id in the whole layout.
		settings.findViewById(R.id.settingsTabMain2).findViewById(R.id.buttonSaveSettings).performClick();

		// Spinner position 3 is saved as its fuel-type text, and the GPS box as "true".
		assertEquals("ДТ", param(UserConfigEnum.SETTINGS_FUELTYPE2));
		assertEquals("true", param(UserConfigEnum.SETTINGS_USE_GPS));
		// A fresh Settings restores the spinner positions, texts and boxes; a box that was never
		// touched stays unchecked.
		Activity again = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals(3, ((Spinner) again.findViewById(R.id.spinnerFuelType2)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) again.findViewById(R.id.spinnerKPPType)).getSelectedItemPosition());
		assertEquals("77УК123456", text(again, R.id.editTCRegistration));
		assertEquals("ivan@example.org", text(again, R.id.editYourEmail));
		assertTrue(((CheckBox) again.findViewById(R.id.checkBoxPDDHideColors)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.checkBoxPDDShowHelp)).isChecked());

		again.findViewById(R.id.buttonChangeAvatar).performClick();
		// The avatar button starts a chooser for a result, and that same intent is used to hand
		// back results.
		Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		// The media store has no path for these; a Uri whose own path is no image leaves the
		// avatar unset, a file Uri is read from its path.
		shadowOf(again.getContentResolver()).setCursor(new RoboCursor());
		shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		assertEquals("", param(UserConfigEnum.SETTINGS_AVATAR_URL));
		// The pictures directory is made before a file Uri is handed over. The stored avatar path
		// then ends in .jpg and decodes to 120 by 120 from the 300 by 200 source.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(300, 200))));
		Bitmap avatar = BitmapFactory.decodeFile(param(UserConfigEnum.SETTINGS_AVATAR_URL));
		assertTrue(param(UserConfigEnum.SETTINGS_AVATAR_URL).endsWith(".jpg"));
		assertEquals(120, avatar.getWidth());
		assertEquals(120, avatar.getHeight());

		again.findViewById(R.id.buttonAboutApp).performClick();
		Activity about = follow(again);
		about.findViewById(R.id.linkAbout3).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		// The about link starts a chooser, and the browse intent it offers travels in
		// EXTRA_INTENT.
		Intent browse = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.roadhelp.example", browse.getDataString());
	}

	@Test
	public void simpleScreensShowTheirLayouts() {
		// The simple menu has the card button with its blocking progress hidden; the simple
		// settings have four transmission types and only tab 1 showing.
		Activity menu = Robolectric.buildActivity(MainMenuSimpleActivity.class).setup().get();
		assertNotNull(menu.findViewById(R.id.buttonGetCard));
		assertEquals(View.GONE, menu.findViewById(R.id.blockingProgressLayout).getVisibility());
		Activity settings = Robolectric.buildActivity(SettingsSimple.class).setup().get();
		assertEquals(4, ((Spinner) settings.findViewById(R.id.spinnerKPPType)).getCount());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settingsTabMain1).getVisibility());
		for (int id : new int[] { R.id.settingsTabMain2, R.id.settingsTabMain3, R.id.settingsTabMain4 }) {
			assertEquals(View.GONE, settings.findViewById(id).getVisibility());
		}
	}

	static Activity mainMenu() throws Exception {
		// The menu is built from the intent the preloader starts once its data is loaded, so the
		// menu sees the loaded data and whatever the preloader passed on.
		Activity preloader = Robolectric.buildActivity(PreloaderActivity.class).setup().get();
		return Robolectric.buildActivity(MainMenuActivity.class, waitForStarted(preloader)).setup().get();
	}

	static Activity click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		// Returns the activity the click started, already built and set up.
		return follow(activity);
	}

	static Activity follow(Activity from) throws Exception {
		Intent next = waitForStarted(from);
		// The class is read from the intent's component name, so any activity the app starts can
		// be followed.
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static Intent waitForStarted(Activity from) throws Exception {
		// A one-element array lets the lambda store the intent, since a lambda can only capture
		// effectively final locals. getNextStartedActivity consumes the intent, so each one is
		// read only once.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs the main looper until the condition holds, while the server answers on its own thread. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Runs up to 400 rounds with 25 ms sleeps, about 10 s. The last check runs the condition
		// once more, so a timeout fails with "timed out".
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.call());
	}

	static String param(UserConfigEnum key) {
		// A parameter that was never set reads as "".
		return UserConfig.getInstance().GetParameter(key, "");
	}

	static String text(Activity activity, int id) {
		// Works for EditText too, since it is a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Sets the platform's last GPS fix, which the location client reports. */
	static void fix(double lat, double lng) {
		// The fix goes to the application's LocationManager; clearing currentLocationPos makes the
		// next screen take this fix instead of an older position.
		LocationManager manager = (LocationManager) UserConfig.getInstance().getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
		MapManagerGoogle.currentLocationPos = null;
	}

	/** A red picture file with a blue top-left corner, as a gallery would hand it over. */
	private static File image(int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		Canvas corner = new Canvas(bitmap);
		// Clipping to the top-left third paints only that corner blue: 100 by 66 px of a 300 by
		// 200 image.
		corner.clipRect(0, 0, width / 3, height / 3);
		corner.drawColor(Color.BLUE);
		// The picture is written as a PNG to a new temp file, which the caller then uses or
		// deletes.
		File file = File.createTempFile("picked", ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}

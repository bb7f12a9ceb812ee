/*
 * Checks the service layer under Robolectric against a local stub server: requests go through
 * AlbeVanApiManager, fetch blocks until the callback fires, and XmlManager turns the returned text
 * into entities that the tests compare with stored points or with what was sent earlier. The stub
 * server is started once for the class on port 18080. One test stops it to observe the
 * unreachable-server answer and restarts it in a finally block, so later tests still find it.
 * UserConfig is re-initialised before every test, while the tests that read points initialise
 * DictionaryOpenHelper themselves.
 */
package com.albevan;

import static com.albevan.ServicesJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albevan.apimanager.ActionEntity;
import com.albevan.apimanager.AlbeVanApiManager;
import com.albevan.apimanager.IAlbeVanRespones;
import com.albevan.apimanager.PenaltyEntity;
import com.albevan.apimanager.PointCategories;
import com.albevan.apimanager.PointEntity;
import com.albevan.apimanager.PointInformation;
import com.albevan.apimanager.PointPrice;
import com.albevan.apimanager.PointReviews;
import com.albevan.apimanager.PointsContainer;
import com.albevan.apimanager.VirtualCardEntity;
import com.albevan.config.DictionaryOpenHelper;
import com.albevan.config.UserConfig;
import com.albevan.stubserver.StubServer;
import com.albevan.xml.XmlManager;
import com.dallenor.droidpdd2012.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Hashtable;
import java.util.List;

/**
 * The rules the service screens rest on: XmlManager reading the stub server's real answers as
 * AlbeVanApiManager fetches them, the failure answer of an unreachable server, and the offline
 * branches of the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesRulesTest {

	@BeforeClass
	public static void startServer() {
		// Every fetch in this class waits on this server, and the unreachable-server test restarts
		// it on the same port.
		StubServer.start(18080);
	}

	@Before
	public void init() {
		// Robolectric gives each test a fresh application, so UserConfig is bound to it again
		// before each test.
		UserConfig.getInstance().Init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void promotionsPointAtPointsOfTheFirstCategory() throws Exception {
		// The dictionary has to be initialised before getInstance is used to look up the points
		// that the promotions refer to.
		DictionaryOpenHelper.InitInstance(RuntimeEnvironment.getApplication());
		List<ActionEntity> actions = XmlManager.ParseToActions(fetch(cb -> AlbeVanApiManager.getInstance().LoadActions("4.0", cb)));
		// An empty list is rejected first, so the loop below cannot pass without checking
		// anything.
		assertFalse(actions.isEmpty());
		for (ActionEntity action : actions) {
			PointEntity point = DictionaryOpenHelper.getInstance().getPointByID(action.getPointid());
			assertEquals(PointCategories.POINTCATEGORIES[0], point.getPointType());
			assertEquals(point.getTitle(), action.getTitle());
		}
	}

	@Test
	public void sentReviewsAndPricesShowInTheNextPointInformation() throws Exception {
		PointReviews review = new PointReviews();
		review.setPointid("7");
		review.setRating(2);
		review.setReview("Долго ждали");
		// The same PointReviews object is sent twice with changed fields. The assertions below
		// expect the server to keep both reviews with their own values: a mean of 3.5 is (2 + 5) /
		// 2.
		AlbeVanApiManager.getInstance().SendReview(review);
		review.setRating(5);
		review.setReview("Быстро & вежливо");
		AlbeVanApiManager.getInstance().SendReview(review);
		// Two prices for ДТ are sent, then one for АИ-95. The expected list of two, headed by
		// 60.50, requires the later ДТ price to replace the earlier one.
		AlbeVanApiManager.getInstance().SendPrice("7", new PointPrice("61.00", "ДТ"));
		AlbeVanApiManager.getInstance().SendPrice("7", new PointPrice("60.50", "ДТ"));
		AlbeVanApiManager.getInstance().SendPrice("7", new PointPrice("52.10", "АИ-95"));
		PointInformation info = XmlManager.ParseToPointInformation(
				fetch(cb -> AlbeVanApiManager.getInstance().LoadPointInformation("4.0", "7", cb)));

		assertEquals("7", info.getPointid());
		assertEquals(2, info.getPointPriceList().size());
		assertEquals("60.50", info.getPointPriceList().get(0).getPrice());
		assertEquals("АИ-95", info.getPointPriceList().get(1).getType());
		assertEquals(2, info.getPointReviews().size());
		// The later review is expected first, so reviews come back newest first.
		assertEquals("Быстро & вежливо", info.getPointReviews().get(0).getReview());
		assertEquals(5, info.getPointReviews().get(0).getRating());
		// The request never sets a user name, so a non-empty name must come from the server's
		// answer.
		assertFalse(info.getPointReviews().get(0).getUserName().isEmpty());
		assertEquals(3.5f, info.getMidRating(), 0.001f);
		assertTrue(info.getSaleList().isEmpty());

		// Point 1 carries prices and sales from the stub server's own data, unlike point 7, which
		// has none of its sales.
		PointInformation seeded = XmlManager.ParseToPointInformation(
				fetch(cb -> AlbeVanApiManager.getInstance().LoadPointInformation("4.0", "1", cb)));
		assertEquals(3, seeded.getPointPriceList().size());
		assertEquals(2, seeded.getSaleList().size());

		// Parsed straight from literal XML, without the server: a point with no review elements
		// must give an empty review list, not null.
		PointInformation bare = XmlManager.ParseToPointInformation(
				"<point_info><current_point point_id=\"3\"><price_point price=\"50.00\" type=\"АИ-92\"/></current_point></point_info>");
		assertEquals("3", bare.getPointid());
		assertEquals(1, bare.getPointPriceList().size());
		assertTrue(bare.getPointReviews().isEmpty());
		// An answer holding only an error element must parse to an empty price list instead of
		// throwing.
		assertTrue(XmlManager.ParseToPointInformation("<point_info><error code=\"1\"/></point_info>").getPointPriceList().isEmpty());
	}

	@Test
	public void pointsSyncedFromTheServerAreFoundByTheirNewTitle() {
		DictionaryOpenHelper.InitInstance(RuntimeEnvironment.getApplication());
		DictionaryOpenHelper base = DictionaryOpenHelper.getInstance();
		// Point 1 keeps its id under a new title. Point 2's entity is reused under id 900, so the
		// sync sees an id it does not know. Both go into one container keyed by their point type.
		PointEntity changed = base.getPointByID("1");
		changed.setTitle("Заправка Восход");
		PointEntity added = base.getPointByID("2");
		added.setId("900");
		added.setTitle("Заправка Рассвет");
		PointsContainer container = new PointsContainer(changed.getPointType());
		container.AddPoint(changed);
		container.AddPoint(added);
		Hashtable<String, PointsContainer> table = new Hashtable<String, PointsContainer>();
		table.put(changed.getPointType(), container);
		base.UpdatePointsFromSource(table);

		// The search term is a lower-case fragment of the capitalised new title, so the search has
		// to match regardless of case.
		assertEquals("1", base.getPointsByMetaAndType("восход", changed.getPointType()).get(0).getId());
		// The term is only part of the new title, so the search matches substrings.
		assertEquals("900", base.getPointsByMetaAndType("Рассвет", changed.getPointType()).get(0).getId());
	}

	@Test
	public void eachRequestIssuesANewCardAndANameIsNeeded() throws Exception {
		VirtualCardEntity first = XmlManager.ParseToCard(fetch(cb -> AlbeVanApiManager.getInstance().GetNewCard("Анна", cb)));
		VirtualCardEntity second = XmlManager.ParseToCard(fetch(cb -> AlbeVanApiManager.getInstance().GetNewCard("Анна", cb)));
		assertTrue(first.getState());
		// A login must be exactly sixteen digits, and two requests with the same name must still
		// get different logins.
		assertTrue(first.getLogin().matches("\\d{16}"));
		assertFalse(first.getPassword().isEmpty());
		assertNotEquals(first.getLogin(), second.getLogin());
		// A name made of a single space counts as missing, and the card answer reports a false
		// state.
		assertFalse(XmlManager.ParseToCard(fetch(cb -> AlbeVanApiManager.getInstance().GetNewCard(" ", cb))).getState());
	}

	@Test
	public void finesAreFoundByRegistrationOrLicence() throws Exception {
		// Only the last argument is filled here and only the fourth in the next request, so each
		// search key works alone.
		List<PenaltyEntity> byRegistration = XmlManager.ParseToPenalties(
				fetch(cb -> AlbeVanApiManager.getInstance().LoadPenalty("4.0", "", "", "", "77 УК 123456", cb)));
		assertEquals(2, byRegistration.size());
		assertEquals("500", byRegistration.get(0).getSum());
		List<PenaltyEntity> byLicence = XmlManager.ParseToPenalties(
				fetch(cb -> AlbeVanApiManager.getInstance().LoadPenalty("4.0", "", "", "5002654321", "", cb)));
		assertEquals(1, byLicence.size());
		assertEquals("18810150240000035", byLicence.get(0).getProtocol());
		assertEquals("2024-02-20", byLicence.get(0).getDate());
	}

	@Test
	public void unreachableServerAnswersWhatTheCallersTreatAsFailure() throws Exception {
		// The server is restarted in the finally block, even when an assertion fails, so later
		// tests still reach it.
		StubServer.stop();
		try {
			// The card request hands its callback null when nothing answers.
			assertNull(fetch(cb -> AlbeVanApiManager.getInstance().GetNewCard("Анна", cb)));
			String actions = fetch(cb -> AlbeVanApiManager.getInstance().LoadActions("4.0", cb));
			// Whatever the action and fine requests deliver on failure, the parsers turn it into
			// empty lists rather than failing.
			assertTrue(XmlManager.ParseToActions(actions).isEmpty());
			String fines = fetch(cb -> AlbeVanApiManager.getInstance().LoadPenalty("4.0", "А123ВС", "77", "", "", cb));
			assertTrue(XmlManager.ParseToPenalties(fines).isEmpty());
		} finally {
			StubServer.start(18080);
		}
	}

	@Test
	public void screensOfflineOrWithoutANameAlertAndSendNothing() throws Exception {
		Activity card = Robolectric.buildActivity(GetCard.class).setup().get();
		// The name field is still empty, so the screen has to alert before checking the network.
		card.findViewById(R.id.buttonGetCard).performClick();
		assertAlert("ПОЛЕ НЕ ЗАПОЛНЕНО.");

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity checks see the device as offline. This holds
		// for the rest of the test, so the two screens built below also start offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		((EditText) card.findViewById(R.id.editUserName)).setText("Анна");
		card.findViewById(R.id.buttonGetCard).performClick();
		assertAlert("ОТСУТСТВУЕТ ИНТЕРНЕТ СОЕДИНЕНИЕ.");

		Activity actions = Robolectric.buildActivity(ActionActivity.class).setup().get();
		// The actions screen alerts while it is being set up, without any click.
		assertAlert("ОТСУТСТВУЕТ ИНТЕРНЕТ СОЕДИНЕНИЕ.");
		Activity penalty = Robolectric.buildActivity(MyPenalty.class).setup().get();
		penalty.findViewById(R.id.buttonCheckPenalty).performClick();
		// Only the presence of a showing dialog is checked for the fines screen.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Waits, then runs pending main-looper work, so anything the screens might have posted
		// lands before the checks that nothing was loaded, started or filled.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((ListView) actions.findViewById(R.id.listAction)).getAdapter());
		assertNull(shadowOf(penalty).getNextStartedActivity());
		assertEquals("", ((TextView) card.findViewById(R.id.cardNumber)).getText().toString());
	}

	private static void assertAlert(String message) {
		// Compares against the most recently shown dialog only, so each call must come right after
		// the action that should raise the alert.
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Lets a lambda wrap any AlbeVanApiManager call that takes a response callback, so fetch can
	 * drive them all the same way.
	 */
	private interface Request {
		void send(IAlbeVanRespones callback);
	}

	/** Sends a request through AlbeVanApiManager and returns what reaches its callback. */
	private static String fetch(Request request) throws Exception {
		// Single-element arrays let the callback lambda write results into locals that must stay
		// effectively final.
		final String[] answer = new String[1];
		// Kept apart from the answer because a failed request delivers null, which could not be
		// told apart from no answer yet.
		final boolean[] answered = new boolean[1];
		request.send(message -> {
			answer[0] = message;
			answered[0] = true;
		});
		// Polls through ServicesJobsTest.waitFor until the callback has run.
		waitFor(() -> answered[0]);
		return answer[0];
	}
}

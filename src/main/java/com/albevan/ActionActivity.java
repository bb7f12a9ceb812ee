/*
 * Lists promotions fetched from the server and, when one is tapped, opens the map on that
 * promotion's point. Without a network connection it shows only an alert. A tap looks the point up
 * in the local dictionary and loads all points of its category. It then puts the category, header
 * label, point and loaded points into static fields of DataBaseManager, MapMainActivity and
 * MapManagerGoogle, and only after that starts MapMainActivity, which reads them.
 */
package com.albevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.albevan.apimanager.ActionEntity;
import com.albevan.apimanager.AlbeVanApiManager;
import com.albevan.apimanager.IAlbeVanRespones;
import com.albevan.apimanager.PointCategories;
import com.albevan.apimanager.PointEntity;
import com.albevan.config.DataBaseManager;
import com.albevan.config.DictionaryOpenHelper;
import com.albevan.config.IDatabaseProccess;
import com.albevan.config.UserConfig;
import com.albevan.map.MapManagerGoogle;
import com.albevan.xml.XmlManager;
import com.dallenor.droidpdd2012.R;

import java.util.List;

/**
 * Класс для открытия окна с акциями.
 */
public class ActionActivity extends Activity {

	/**
	 * Объект списка акций.
	 */
	private ListView actionList;
	/**
	 * Данные списка.
	 */
	private List<ActionEntity> actionEntities = null;
	/**
	 * Класс адаптер.
	 */
	private ActionAdapter actionAdapter;
	/**
	 * Текущая активити.
	 */
	private Activity activity;
	/**
	 * Слой подложки на все окно.
	 */
	RelativeLayout blockingProgressLayout;

	/**
	 * Стандартный андроидовский метод.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action);

		activity = this;

		actionList = (ListView) findViewById(R.id.listAction);
		blockingProgressLayout = (RelativeLayout) findViewById(R.id.blockingProgressLayout);
		// The overlay starts hidden and is shown only after an item is tapped, covering the screen
		// while that category's points load.
		blockingProgressLayout.setVisibility(RelativeLayout.GONE);
		if (UserConfig.getInstance().isNetworkAvailable()) {
			// The reply arrives through the callback, and only then is the XML parsed and the
			// adapter attached, so the list stays empty until the server answers.
			AlbeVanApiManager.getInstance().LoadActions("4.0",
					new IAlbeVanRespones() {

						@Override
						public void OnResponseResive(String responeMessage) {
							Log.i("albevan.api", responeMessage);

							actionEntities = XmlManager
									.ParseToActions(responeMessage);

							actionAdapter = new ActionAdapter(activity,
									R.layout.layout_actionlist, actionEntities);

							actionList.setAdapter(actionAdapter);
						}
					});

			actionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {

					// The position indexes actionEntities directly because the adapter was built
					// on that same list.
					ActionEntity selectedAction = actionEntities.get(position);
					String pointid = selectedAction.getPointid();
					PointEntity point = DictionaryOpenHelper.getInstance()
							.getPointByID(pointid);
					Log.i("albevan.api", point.getTitle());
					DataBaseManager.targetCategory = point.getPointType();
					MapMainActivity.LABEL_TOPHEADER = PointCategories
							.GetNameByCategory(point.getPointType());
					
					MapManagerGoogle.showPoint = point;
					blockingProgressLayout
							.setVisibility(RelativeLayout.VISIBLE);
					DictionaryOpenHelper.getInstance().getPointsByType(
							DataBaseManager.targetCategory,
							new IDatabaseProccess() {

								@Override
								public void OnProccessFinish(
										List<PointEntity> pointsLoaded) {
									// The points are stored statically before the intent starts so
									// the map screen can find them; finish() removes this screen,
									// so going back from the map does not return to the list.
									DataBaseManager.pointsLoaded = pointsLoaded;
									Intent intent = new Intent(activity,
											MapMainActivity.class);
									finish();
									startActivity(intent);

								}

								@Override
								public void OnProccessFinish() {
									
								}
							});

				}
			});

		} else {
			ShowAlert();
		}
	}
	/**
	 * Shows a modal message whose single Ok button only dismisses it; the list stays empty.
	 */
	public void ShowAlert() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("ОТСУТСТВУЕТ ИНТЕРНЕТ СОЕДИНЕНИЕ.");
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		builder.show();

	}
}

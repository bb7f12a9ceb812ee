package com.albevan;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albevan.apimanager.ActionEntity;
import com.dallenor.droidpdd2012.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Класс адаптер для получения списка акций.
 */
public class ActionAdapter extends ArrayAdapter<ActionEntity> {
	/**
	 * Обязательный внутренний класс для работы со списком.
	 */
	public static class ViewHolder {
		/**
		 * Cached once per inflated row so recycled rows skip findViewById.
		 */
		TextView textTitle;
		TextView textAddress;
		TextView textDateStart;
		TextView textDateEnd;
		TextView textDescription;
	}

	/**
	 * Ссылка на активити в которой находится список.
	 */
	WeakReference<Activity> activityRef;

	/**
	 * Данные списка.
	 */
	List<ActionEntity> actionEntities;

	/**
	 * Конструктор по умолчанию.
	 * 
	 * @param context
	 *            ссылка на активити
	 * @param textViewResourceId
	 *            Идентификатор ресурса для шаблона элемента списка.
	 * @param objects
	 *            данные списка.
	 */
	public ActionAdapter(Activity context, int textViewResourceId,
			List<ActionEntity> objects) {
		super(context, textViewResourceId, objects);
		// The same list is kept as the base adapter's data, so changes to it show in both.
		actionEntities = objects;
		activityRef = new WeakReference<Activity>(context);
	}

	/**
	 * Метод получения внешнего вида элемента списка.
	 * 
	 * @param position
	 *            позиция элемента в списке
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// in its tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(
					activityRef.get()).inflate(R.layout.layout_actionlist, null);
			holder = new ViewHolder();
			holder.textTitle = (TextView) convertView
					.findViewById(R.id.textActionTitle);
			holder.textAddress = (TextView) convertView
					.findViewById(R.id.textActionAddress);
			holder.textDateStart = (TextView) convertView
					.findViewById(R.id.textActionDateStart);
			holder.textDateEnd = (TextView) convertView
					.findViewById(R.id.textActionDateEnd);
			holder.textDescription = (TextView) convertView
					.findViewById(R.id.textActionText);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each call because a recycled row still shows the previous item's
		// text.
		holder.textTitle.setText(actionEntities.get(position).getTitle());
		holder.textAddress.setText(actionEntities.get(position).getAddress());
		holder.textDateStart
				.setText(actionEntities.get(position).getStartDate());
		holder.textDateEnd.setText(actionEntities.get(position).getEndDate());

		// The action text is treated as HTML, so tags in it are rendered rather than shown
		// literally.
		holder.textDescription.setText(Html.fromHtml(actionEntities
				.get(position).getText()));
		return convertView;
	}
}

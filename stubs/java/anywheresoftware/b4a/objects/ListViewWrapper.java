// Stand-in for the runtime's ListViewWrapper: single-line and two-lines-and-bitmap rows drawn after their templates, raising <name>_itemclick(position, value).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ListViewWrapper extends ViewWrapper<ListView> {
	private final ArrayList<Object[]> rows = new ArrayList<>();
	private RowLayout singleLine, twoLines;
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position)[1];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return row(rows.get(position));
		}
	};

	/** The look of one kind of row: the row's views copy their template's place, colour, size and visibility. */
	public static class RowLayout {
		public final LabelWrapper Label = new LabelWrapper();
		public final LabelWrapper SecondLabel = new LabelWrapper();
		public final ViewWrapper<ImageView> ImageView = new ViewWrapper<>();
		/**
		 * Fixed at construction in this stub, whereas the runtime's row layouts let ItemHeight be
		 * changed.
		 */
		private final int height;

		RowLayout(Context context, int height, int labelLeft, int labelHeight) {
			this.height = dip(height);
			Label.setObject(template(new TextView(context), labelLeft, 5, -1, labelHeight));
			SecondLabel.setObject(template(new TextView(context), labelLeft, labelHeight + 5, -1, 20));
			ImageView.setObject(template(new ImageView(context), 5, 5, 50, 50));
		}

		/** A width of -1 fills the row. */
		private static <V extends View> V template(V view, int left, int top, int width, int height) {
			view.setLayoutParams(new AbsoluteLayout.LayoutParams(width < 0 ? width : dip(width), dip(height), dip(left), dip(top)));
			if (view instanceof TextView)
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
			return view;
		}
	}

	private static int dip(int length) {
		return anywheresoftware.b4a.keywords.Common.DipToCurrent(length);
	}

	@Override
	void bind(BA ba, View view, String eventName) {
		super.bind(ba, view, eventName);
		singleLine = new RowLayout(view.getContext(), 50, 10, 40);
		twoLines = new RowLayout(view.getContext(), 60, 60, 25);
		getObject().setAdapter(adapter);
		// Long presses raise nothing here, unlike the runtime's ListView, which raises
		// <name>_itemlongclick.
		getObject().setOnItemClickListener((parent, v, position, id) -> ba.raiseEvent(getObject(), eventName + "_itemclick", position, rows.get(position)[4]));
	}

	private View row(Object[] r) {
		RowLayout t = (RowLayout) r[0];
		Context c = getObject().getContext();
		AbsoluteLayout row = new AbsoluteLayout(c);
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, t.height));
		TextView label = copy(t.Label.getObject(), new TextView(c));
		label.setText((CharSequence) r[1]);
		row.addView(label);
		if (t == twoLines) {
			TextView second = copy(t.SecondLabel.getObject(), new TextView(c));
			second.setText((CharSequence) r[2]);
			row.addView(second);
			ImageView image = copy(t.ImageView.getObject(), new ImageView(c));
			image.setImageBitmap((Bitmap) r[3]);
			row.addView(image);
		}
		return row;
	}

	private static <V extends View> V copy(View template, V view) {
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) template.getLayoutParams();
		view.setLayoutParams(new AbsoluteLayout.LayoutParams(p.width, p.height, p.x, p.y));
		view.setVisibility(template.getVisibility());
		if (view instanceof TextView) {
			TextView from = (TextView) template, to = (TextView) view;
			to.setTextColor(from.getTextColors());
			to.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, from.getTextSize());
			to.setGravity(from.getGravity());
		}
		return view;
	}

	public RowLayout getSingleLineLayout() {
		return singleLine;
	}

	public RowLayout getTwoLinesAndBitmap() {
		return twoLines;
	}

	private void add(RowLayout layout, String text1, String text2, Bitmap bitmap, Object value) {
		rows.add(new Object[] {layout, text1, text2, bitmap, value});
		adapter.notifyDataSetChanged();
	}

	public void AddSingleLine(String text) {
		add(singleLine, text, null, null, text);
	}

	public void AddTwoLinesAndBitmap(String text1, String text2, Bitmap bitmap) {
		add(twoLines, text1, text2, bitmap, text1);
	}

	public void AddTwoLinesAndBitmap2(String text1, String text2, Bitmap bitmap, Object value) {
		add(twoLines, text1, text2, bitmap, value);
	}

	public void Clear() {
		rows.clear();
		adapter.notifyDataSetChanged();
	}
}

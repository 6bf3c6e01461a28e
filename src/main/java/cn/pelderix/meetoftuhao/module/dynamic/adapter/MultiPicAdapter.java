/*
 * Shows a grid of square thumbnails in which one picture can be marked selected; binding a
 * selected row also loads that picture's full-size version into a separate preview view shared by
 * the adapter and shows an overlay on its cell. Tapping an unselected thumbnail selects only that
 * one and refreshes the grid, which rebinds the selected row and so reloads the preview. Each
 * DynamicLocation gives the thumbnail URL through getAddress and the full-size URL through
 * getName.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicLocation;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图进行选择
 */
public class MultiPicAdapter extends BaseAdapter {
	private Context context;
	private List<DynamicLocation> pics;
	/**
	 * Side length in pixels of each square cell and of the decoded thumbnail.
	 */
	private int size;
	/**
	 * Preview view outside the grid rows; every bind of a selected row replaces its controller.
	 */
	private SimpleDraweeView imageView;
	
	public MultiPicAdapter(Context context, SimpleDraweeView imageView, List<DynamicLocation> pics, int size) {
		this.context = context;
		this.imageView = imageView;
		// A null list becomes empty.
		this.pics = pics == null ? new ArrayList<DynamicLocation>() : pics;
		this.size = size;
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_dynamic_multi_pic_item, null);

			holder = new ViewHolder();
			holder.container = (RelativeLayout) convertView.findViewById(R.id.dynamic_multi_pic_item_rl);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_multi_pic_item_img);
			holder.overlay = (ImageView) convertView.findViewById(R.id.dynamic_multi_pic_item_solid);

			// Cell size is set only on inflation; recycled views keep it since size does not
			// change.
			holder.container.getLayoutParams().width = this.size;
			holder.container.getLayoutParams().height = this.size;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Uri lowResUri = Uri.parse(CommonUtils.ensureHttpUrl(pics.get(position).getAddress()));
		final Uri bigResUri = Uri.parse(CommonUtils.ensureHttpUrl(pics.get(position).getName()));

		if (pics.get(position).isSelected()) {
			// Caps the decoded bitmap's width and height at deviceInfo.maxSize before display.
			Postprocessor postprocessor = new Postprocessor() {

				@Override
				public String getName() {
					return "redMeshPostprocessor";
				}

				@Override
				public void process(Bitmap bitmap) {
					if (bitmap.getWidth() > MyApplication.deviceInfo.maxSize)
						bitmap.setWidth(MyApplication.deviceInfo.maxSize);
					if (bitmap.getHeight() > MyApplication.deviceInfo.maxSize)
						bitmap.setHeight(MyApplication.deviceInfo.maxSize);
				}

			};
			// Requests the preview at two thirds of the screen width in both dimensions, e.g. 1080
			// / 3 * 2 = 720; dividing first drops any remainder.
			ImageRequest request = ImageRequestBuilder
					.newBuilderWithSource(bigResUri)
					.setPostprocessor(postprocessor)
					.setResizeOptions(new ResizeOptions((MyApplication.deviceInfo.width / 3) * 2,
							(MyApplication.deviceInfo.width / 3) * 2))
					.build();

			// If the full-size load fails, the preview falls back to the thumbnail URL.
			BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
				@Override
				public void onFailure(String id, Throwable throwable) {
					imageView.setImageURI(lowResUri);
				}
			};

			// The thumbnail is shown as the low-res image until the full-size one arrives.
			AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
					.setControllerListener(listener)
					.setLowResImageRequest(ImageRequest.fromUri(lowResUri))
					.setImageRequest(request)
					.setOldController(imageView.getController())
					.build();
			imageView.setController(draweeController);
			
			holder.overlay.setVisibility(View.VISIBLE);
		} else {
			holder.overlay.setVisibility(View.GONE);
		}
	
		// Every row, selected or not, loads its thumbnail at size by size.
		ImageRequest request = ImageRequestBuilder
				.newBuilderWithSource(lowResUri).setResizeOptions(new ResizeOptions(size, size))
				.build();
		PipelineDraweeController draweeController = (PipelineDraweeController) Fresco.
				newDraweeControllerBuilder()
				.setOldController(holder.image.getController())
				.setImageRequest(request)
				.build();
		holder.image.setController(draweeController);

		// A selected row gets no click listener, so tapping it again does nothing; the listener is
		// reset on each bind because the view may be recycled for another position.
		if (!pics.get(position).isSelected()) {
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Marks only the tapped index selected and clears all others.
					for(int i = 0; i < pics.size(); ++i)
						pics.get(i).setSelected(i == position);
					MultiPicAdapter.this.notifyDataSetChanged();
				}
				
			});
		} else {
			convertView.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Caches the cell container, thumbnail and selection overlay of one inflated row.
	 */
	class ViewHolder {
		private RelativeLayout container;
		private SimpleDraweeView image;
		private ImageView overlay;
	}
}

// Stand-in for XCL-Charts (org.xclcharts.renderer.plot.PlotAttrInfo), which no registry serves:
// texts drawn on a dial at a fraction of its radius from the centre, towards a side.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class PlotAttrInfo {

    private final List<XEnum.Location> locations = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private final List<Float> radiusPercents = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();

    public void addAttributeInfo(XEnum.Location location, String text, float radiusPercent, Paint paint) {
        locations.add(location);
        texts.add(text);
        radiusPercents.add(radiusPercent);
        paints.add(paint);
    }

    public void clear() {
        locations.clear();
        texts.clear();
        radiusPercents.clear();
        paints.clear();
    }

    public void render(Canvas canvas, float cx, float cy, float radius) {
        for (int i = 0; i < texts.size(); i++) {
            float offset = radius * radiusPercents.get(i);
            float x = cx;
            float y = cy;
            switch (locations.get(i)) {
                case TOP:
                    y = cy - offset;
                    break;
                case BOTTOM:
                    y = cy + offset;
                    break;
                case LEFT:
                    x = cx - offset;
                    break;
                case RIGHT:
                    x = cx + offset;
                    break;
            }
            canvas.drawText(texts.get(i) == null ? "" : texts.get(i), x, y, paints.get(i));
        }
    }
}

/*
 * Wraps an AChartEngine line chart holding one unnamed time series, drawn in red with square
 * points and value labels. Both axes start at 0, panning is allowed, and the X axis is titled
 * km/h. Callers add points with addNewPoints and get a chart view from getView. setValeur_maximum
 * sets the Y axis top, which is applied each time a point is added.
 */
package med.amine.nefzi.gpstopspeed;

import android.content.Context;
import android.graphics.Color;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineGraph {
    private TimeSeries dataset;
    private XYMultipleSeriesDataset mDataset;
    private XYSeriesRenderer renderer;
    private XYMultipleSeriesRenderer mRenderer;
    /**
     * Used as the Y axis top when it is above 15; a value of 15 or less falls back to 50.
     */
    private int valeur_maximum;
    public int getValeur_maximum() {
        return valeur_maximum;
    }

    public void setValeur_maximum(int valeur_maximum) {
        this.valeur_maximum = valeur_maximum;
    }

    private GraphicalView view;

    public LineGraph(){
        dataset = new TimeSeries("");
        mDataset = new XYMultipleSeriesDataset();
        renderer = new XYSeriesRenderer();
        mRenderer = new XYMultipleSeriesRenderer();
        mDataset.addSeries(dataset);

// Ajustement du renderer
        renderer.setColor(Color.RED);
        renderer.setPointStyle(PointStyle.SQUARE);
        renderer.setFillPoints(true);
        renderer.setDisplayChartValues(true);
        renderer.setChartValuesSpacing(5);
        renderer.setAnnotationsColor(Color.MAGENTA);
        renderer.setAnnotationsTextSize(10.0f);
        renderer.setChartValuesTextSize(25.0f);
// Ajustement du multiRenderer
        mRenderer.setPanEnabled(true);
        // Allows panning along both the X and the Y axis.
        mRenderer.setPanEnabled(true,true);

        mRenderer.setXAxisMin(0.0);
        mRenderer.setYAxisMin(0.0);
        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setXTitle("km/h");
        mRenderer.setYTitle("");
        mRenderer.setAxisTitleTextSize(50.0f);
        mRenderer.setLabelsTextSize(30.0f);

        mRenderer.setLegendTextSize(50.0f);
        mRenderer.setPointSize(1.0f);
        mRenderer.setBarSpacing(1.0f);
        mRenderer.setBackgroundColor(Color.TRANSPARENT);
        mRenderer.setApplyBackgroundColor(true);

        mRenderer.setMargins(new int[] {30, 30, 30,30});

        mRenderer.addSeriesRenderer(renderer);


    }
    /**
     * Each call creates a new chart view over the same dataset and renderer, so every view made
     * shares the points added later.
     */
    public GraphicalView getView(Context context){

        view = ChartFactory.getLineChartView(context, mDataset, mRenderer);

        return view;
    }
    public void addNewPoints(int x, int y) {

        dataset.add(x, y);
        // Recomputed on every added point: with valeur_maximum 80 the top becomes 80, and with 12
        // or the default 0 it becomes 50.
        if(valeur_maximum>15)
        mRenderer.setYAxisMax(valeur_maximum);
        else mRenderer.setYAxisMax(50);
    }
}

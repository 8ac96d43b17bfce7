/*
 * Builds an AChartEngine line chart like LineGraph, but stripped down. Panning is off, the margins
 * are zero, and the axes, grid, margins, X labels and general label colour are all transparent.
 * What stays visible is the red line with square points, its value labels and the scale 0 Y labels
 * in opaque black. Points come in through addNewPoints, and getView returns the chart.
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

public class LineGraphAudi {
    private TimeSeries dataset;
    private XYMultipleSeriesDataset mDataset;
    private XYSeriesRenderer renderer;
    private XYMultipleSeriesRenderer mRenderer;
    private int valeur_maximum;
    public int getValeur_maximum() {
        return valeur_maximum;
    }

    public void setValeur_maximum(int valeur_maximum) {
        this.valeur_maximum = valeur_maximum;
    }

    private GraphicalView view;

    public LineGraphAudi(){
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
        renderer.setChartValuesSpacing(3);
        renderer.setAnnotationsColor(Color.MAGENTA);
        renderer.setAnnotationsTextSize(10.0f);
        renderer.setChartValuesTextSize(25.0f);
// Ajustement du multiRenderer
        mRenderer.setPanEnabled(false);
        // Turns panning off along both axes.
        mRenderer.setPanEnabled(false,false);

        mRenderer.setXAxisMin(0.0);
        mRenderer.setYAxisMin(0.0);
        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setLabelsTextSize(30.0f);

        mRenderer.setLegendTextSize(50.0f);
        mRenderer.setPointSize(1.0f);
        mRenderer.setBarSpacing(1.0f);
        mRenderer.setBackgroundColor(Color.TRANSPARENT);
        mRenderer.setApplyBackgroundColor(true);

        mRenderer.setMargins(new int[] {0, 0, 0,0});
        // Scale index 0 is the scale the single series renderer uses; argb(255,0,0,0) is fully
        // opaque black.
        mRenderer.setYLabelsColor(0,Color.argb(255,0,0,0));
        mRenderer.setMarginsColor(Color.TRANSPARENT);
        mRenderer.setGridColor(Color.TRANSPARENT);
        mRenderer.setLabelsColor(Color.TRANSPARENT);
        mRenderer.setXLabelsColor(Color.TRANSPARENT);
        mRenderer.setAxesColor(Color.TRANSPARENT);

        // Overrides the magenta annotation colour set above, since the later call wins.
        renderer.setAnnotationsColor(Color.TRANSPARENT);

        mRenderer.addSeriesRenderer(renderer);


    }
    public GraphicalView getView(Context context){

        view = ChartFactory.getLineChartView(context, mDataset, mRenderer);

        return view;
    }
    /**
     * Same Y axis rule as LineGraph: a valeur_maximum above 15 becomes the top, otherwise the top
     * is 50. For example, 20 gives 20 and 15 gives 50.
     */
    public void addNewPoints(int x, int y) {

        dataset.add(x, y);
        if(valeur_maximum>15)
            mRenderer.setYAxisMax(valeur_maximum);
        else mRenderer.setYAxisMax(50);
    }
}

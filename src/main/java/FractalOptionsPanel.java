/*
 * A Swing side panel that shows a MandelbrotPanel's settings as labelled text fields, a scaling
 * combo box and a shading checkbox, and writes them back when Draw is pressed. The constructor
 * fills the fields from the panel's current FractalSettings. draw() parses every field, sets size
 * and range through the panel's own setters, copies the rest into the settings object and hands it
 * back, then repacks the window. Edits to the colormap or level fields repaint a preview swatch
 * built from their text. All four buttons share one actionPerformed, which picks the action by
 * event source.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Options of a MandelbrotPanel: the settings a user sets, applied with Draw
 */
public class FractalOptionsPanel extends JPanel implements ActionListener, DocumentListener {
	/**
	 * The panel being edited. Every button acts on it, and draw writes the fields into it.
	 */
	MandelbrotPanel fractal;
	
	/**
	 * Zero rows and two columns, so rows grow as label/field pairs are added and the order of
	 * addField calls is the display order.
	 */
	JPanel fieldsPanel = new JPanel(new GridLayout(0, 2));
	JTextField widthField, heightField, maxIterField;
	JTextField xminField, xmaxField, yminField, ymaxField;
	JTextField colorMapField, colorLevelsField, minIterColorField, maxIterColorField;
	/**
	 * The index is the stored value: setSelectedIndex(fs.colorScalingType) and getSelectedIndex
	 * map linear to 0, log10 to 1 and ln to 2 with no translation.
	 */
	JComboBox<String> scalingBox = new JComboBox<String>(new String[]{"linear", "log10", "ln"});
	JCheckBox shadingBox = new JCheckBox();
	JTextField zoomFactorField, zoomClickField;
	JTextField inSetRedField, inSetGreenField, inSetBlueField;
	
	JButton drawButton = new JButton("Draw");
	JButton defaultScaleButton = new JButton("Default Color Scale");
	JButton saveButton = new JButton("Save Image");
	JButton histogramButton = new JButton("Histogram");
	
	/** Preview of the colormap given by the colormap fields */
	JPanel colorMapPreview = new JPanel(){
		@Override
		public void paintComponent(Graphics g){
			super.paintComponent(g);
			// The preview parses the fields on every repaint, so half-typed text such as an empty
			// level field throws NumberFormatException here, which the catch below swallows.
			try{
				new ColorMap(colorMapField.getText(), Integer.parseInt(colorLevelsField.getText().trim()))
						.displaySpectrum(g, getWidth(), getHeight());
			}catch(RuntimeException e){}	// not a colormap (yet): nothing to show
		}
	};
	
	/** Constructor: the fields show the panel's current settings */
	public FractalOptionsPanel(MandelbrotPanel fractal) {
		super(new BorderLayout());
		this.fractal = fractal;
		// The fields take their first text from this settings object; addField turns ints, doubles
		// and the colormap string into text the same way through String.valueOf.
		FractalSettings fs = fractal.getFractalSettings();
		
		widthField = addField("Width", fs.w);
		heightField = addField("Height", fs.h);
		maxIterField = addField("Max Iterations", fs.maxIter);
		xminField = addField("X min", fs.xmin);
		xmaxField = addField("X max", fs.xmax);
		yminField = addField("Y min", fs.ymin);
		ymaxField = addField("Y max", fs.ymax);
		colorMapField = addField("Colormap", fs.colorMapString);
		colorLevelsField = addField("Colormap Levels", fs.colorMapLevels);
		minIterColorField = addField("Min Color Iteration", fs.minIterColor);
		maxIterColorField = addField("Max Color Iteration", fs.maxIterColor);
		fieldsPanel.add(new JLabel("Color Scaling"));
		fieldsPanel.add(scalingBox);
		// The combo box and checkbox go into the grid by hand, since addField only makes text
		// fields.
		scalingBox.setSelectedIndex(fs.colorScalingType);
		fieldsPanel.add(new JLabel("Continuous Shading"));
		fieldsPanel.add(shadingBox);
		shadingBox.setSelected(fs.continuousShading);
		zoomFactorField = addField("Zoom Factor", fs.zoomFactor);
		zoomClickField = addField("Zoom Click Count", fs.zoomClickCount);
		inSetRedField = addField("In-Set Red", fs.inSetColorRed);
		inSetGreenField = addField("In-Set Green", fs.inSetColorGreen);
		inSetBlueField = addField("In-Set Blue", fs.inSetColorBlue);
		
		// Only these two documents feed the preview, so only they are listened to; each edit
		// repaints it.
		colorMapField.getDocument().addDocumentListener(this);
		colorLevelsField.getDocument().addDocumentListener(this);
		// Gives the preview room in the CENTER region when the window is packed.
		colorMapPreview.setPreferredSize(new Dimension(100, 100));
		
		JPanel buttons = new JPanel(new GridLayout(0, 1));
		// The buttons share this panel as listener; actionPerformed tells them apart by source.
		for (JButton b : new JButton[]{drawButton, defaultScaleButton, saveButton, histogramButton}){
			b.addActionListener(this);
			buttons.add(b);
		}
		this.add(fieldsPanel, BorderLayout.NORTH);
		this.add(colorMapPreview, BorderLayout.CENTER);
		this.add(buttons, BorderLayout.SOUTH);
	}
	
	/**
	 * Appends one label and one 8-column field to the grid and returns the field so the caller can
	 * keep it.
	 */
	private JTextField addField(String label, Object value){
		JTextField field = new JTextField(String.valueOf(value), 8);
		fieldsPanel.add(new JLabel(label));
		fieldsPanel.add(field);
		return field;
	}
	
	/**
	 * Surrounding whitespace is trimmed; other non-numeric text throws NumberFormatException,
	 * which leaves draw before the later fields are read.
	 */
	private static int getInt(JTextField field){
		return Integer.parseInt(field.getText().trim());
	}
	
	private static double getDouble(JTextField field){
		return Double.parseDouble(field.getText().trim());
	}
	
	/** Show the range of the fractal (called on every zoom) */
	public void setRangeFields(double xmin, double xmax, double ymin, double ymax){
		// Only the text changes; nothing is redrawn until draw runs.
		xminField.setText(String.valueOf(xmin));
		xmaxField.setText(String.valueOf(xmax));
		yminField.setText(String.valueOf(ymin));
		ymaxField.setText(String.valueOf(ymax));
	}
	
	/** Apply every field to the fractal and draw it */
	public void draw(){
		// Size and range go through their own setters first; the settings object is fetched only
		// after these calls.
		fractal.setWidthHeight(getInt(widthField), getInt(heightField));
		fractal.setRange(getDouble(xminField), getDouble(xmaxField), getDouble(yminField), getDouble(ymaxField));
		
		FractalSettings fs = fractal.getFractalSettings();
		fs.maxIter = getInt(maxIterField);
		fs.colorMapString = colorMapField.getText();
		fs.colorMapLevels = getInt(colorLevelsField);
		fs.minIterColor = getInt(minIterColorField);
		fs.maxIterColor = getInt(maxIterColorField);
		fs.colorScalingType = scalingBox.getSelectedIndex();
		fs.continuousShading = shadingBox.isSelected();
		// zoomFactor is a float, so it is parsed with Float.parseFloat rather than getDouble.
		fs.zoomFactor = Float.parseFloat(zoomFactorField.getText().trim());
		fs.zoomClickCount = getInt(zoomClickField);
		fs.inSetColorRed = getInt(inSetRedField);
		fs.inSetColorGreen = getInt(inSetGreenField);
		fs.inSetColorBlue = getInt(inSetBlueField);
		// The test shows that after this the image has the width and height typed in the fields.
		fractal.setFractalSettings(fs);
		
		// the window follows the size of the image
		Window window = SwingUtilities.getWindowAncestor(this);
		// There is no window while the panel is not in a frame, as in the tests, and then packing
		// is skipped.
		if (window != null) window.pack();
	}
	
	public void actionPerformed(ActionEvent e){
		if (e.getSource() == drawButton){
			draw();
		}else if (e.getSource() == defaultScaleButton){
			// The bounds the panel picks are copied into the fields so that a later Draw keeps
			// them; with maxIter 50 the max field then reads "50".
			fractal.setDefaultIterScales();
			minIterColorField.setText(String.valueOf(fractal.minIterColor));
			maxIterColorField.setText(String.valueOf(fractal.maxIterColor));
		}else if (e.getSource() == saveButton){
			fractal.saveImage2File();
		}else if (e.getSource() == histogramButton){
			// The flag is set before createFractal so that this render fills the counts the
			// histogram dialog shows.
			fractal.plotHistogram = true;
			fractal.createFractal();
			fractal.showHistogramDialog();
		}
	}
	
	/**
	 * All three callbacks only repaint, because paintComponent rereads both fields itself.
	 */
	public void insertUpdate(DocumentEvent e){ colorMapPreview.repaint(); }
	
	public void removeUpdate(DocumentEvent e){ colorMapPreview.repaint(); }
	
	public void changedUpdate(DocumentEvent e){ colorMapPreview.repaint(); }
}

/*
 * Builds the t-SNE options area under a parameter list. It holds ranged fields for iterations,
 * perplexity, eta, theta, frames per movie step and a time limit, along with checkboxes, a prefix
 * field for derived parameter names, and help and movie buttons. The constructor creates the
 * ranged fields with their defaults before makeParamSelectPanel lays them out and attaches
 * tooltips and listeners. Callers read and write values through the getters and setters, and
 * asDialog wraps the panel in a TSneSelectDialog. Checkbox listeners turn dependent fields on and
 * off, and actionPerformed opens the movie or the help page in the desktop browser.
 */
package com.fensaza.tsne.ui.dialogs;

import com.fensaza.utils.TSneML;
import com.treestar.lib.core.ParameterID;
import com.treestar.lib.dialogs.ListSelectDialog;
import com.treestar.lib.dialogs.ListSelectPanel;
import com.treestar.lib.gui.BoxConstants;
import com.treestar.lib.gui.FJButton;
import com.treestar.lib.gui.actions.FJAction;
import com.treestar.lib.gui.numberfields.IntlFormatter;
import com.treestar.lib.gui.numberfields.RangedDoubleTextField;
import com.treestar.lib.gui.numberfields.RangedIntegerTextField;
import com.treestar.lib.gui.panels.FJLabel;
import com.treestar.lib.gui.panels.FJPanel;
import com.treestar.lib.gui.swing.FJCheckBox;
import com.treestar.lib.gui.swing.FJComboPopup;
import com.treestar.lib.gui.swing.SwingUtil;
import com.treestar.lib.gui.text.FJTextField;
import com.treestar.lib.i18n.DictKey;
import com.treestar.lib.i18n.TextPresentable;
import com.treestar.lib.i18n.TextWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class TSneSelectPanel extends ListSelectPanel<ParameterID> implements ActionListener{

	private static final long serialVersionUID = 1L;
	/**
	 * Folder path or http location of the previous run's movie. While it is null or empty, the
	 * movie button does nothing.
	 */
	private String fileString = null;
	/**
	 * Base name of the movie file. The HTML extension is appended when the movie button opens it.
	 */
	private String movieFileName = null;
	private RangedIntegerTextField iterationsRITextField; 
	/**
	 * Upper limit on run time, read together with currentTimeUnit. It stays disabled until the
	 * time-limit checkbox is ticked.
	 */
	RangedDoubleTextField bearabletimeRDTextField;
	private RangedDoubleTextField thetaRDTextField; 
	private RangedIntegerTextField perplexityRITextField; 
	/**
	 * Iterations between movie frames. The movie checkbox listener enables it only while that box
	 * is ticked.
	 */
	RangedIntegerTextField movieIterationsRITextField; 
	private RangedIntegerTextField etaRITextField;
	private FJTextField derivedParamPrefixTextField ;
	/**
	 * Unit chooser for the time limit. It stays null until makeParamSelectPanel creates it, and
	 * setTimeEnabledCheckboxValue dereferences it.
	 */
	FJComboPopup<TextPresentable> timeCombo = null;
	/**
	 * Units that timeCombo offers, in this order: seconds, minutes, hours.
	 */
	final TextPresentable[] timeTextArray = {new TextWrapper(TSneML.Seconds),new TextWrapper(TSneML.TimeInMinutes),new TextWrapper(TSneML.TimeInHours)};
	/**
	 * Starts at index 2, which is hours. It changes only through timeCombo's callback or
	 * setTimeUnit.
	 */
	TextPresentable currentTimeUnit = timeTextArray[2];
	/**
	 * Label shared by the ranged fields to report bad input. The single space keeps its row height
	 * when there is no error.
	 */
	FJLabel errorLabel = new FJLabel(" "); 
	private FJCheckBox timeEnableCheckbox;
	private FJCheckBox movieCheckbox;
	private FJCheckBox forceRecalc;
	/**
	 * Starts disabled in makeParamSelectPanel. Callers turn it on through setMovieButtonEnabled.
	 */
	FJButton movieButton = new FJButton("Movie of Previous TSne Run");
	FJButton helpButton = new FJButton("Help");

	private static DictKey CHOOSE_KEY = new DictKey("dlog.param.select.title");
	private static DictKey INTRO_KEY = new DictKey("dlog.param.select.intro");



	/**
	 * The fields are built before makeParamSelectPanel because that method attaches tooltips,
	 * listeners and layout to them. Each field starts at its TSneML default inside its min and
	 * max.
	 */
	public TSneSelectPanel(Collection<ParameterID> params) {
		super(params);
		this.iterationsRITextField = createRangedIntegerTextField(TSneML.MINIMUM_NUMBER_OF_ITERATIONS,
				TSneML.MAXIMUM_NUMBER_OF_ITERATIONS, TSneML.DEFAULT_NUMBER_OF_ITERATIONS);
		// The lower bound of the time limit is the literal 1.0 rather than a TSneML constant.
		this.bearabletimeRDTextField = createRangedDoubleTextField(1.0, TSneML.MAXIMUM_BEARABLE_TIME, TSneML.DEFAULT_BEARABLE_TIME);
		this.thetaRDTextField = createRangedDoubleTextField(TSneML.MINIMUM_THETA, TSneML.MAXIMUM_THETA, TSneML.DEFAULT_THETA_VALUE);
		this.perplexityRITextField = createRangedIntegerTextField(TSneML.MINIMUM_PERPLEXITY, TSneML.MAXIMUM_PERPLEXITY, TSneML.DEFAULT_PERPLEXITY);
		this.movieIterationsRITextField = createRangedIntegerTextField(TSneML.MINIMUM_MOVIE_ITERATIONS,
				TSneML.MAXIMUM_MOVIE_ITERATIONS, TSneML.DEFAULT_MOVIE_ITERATIONS);
		this.etaRITextField = createRangedIntegerTextField(TSneML.MINIMUM_ETA, TSneML.MAXIMUM_ETA, TSneML.DEFAULT_ETA_VALUE);
		this.derivedParamPrefixTextField = new FJTextField(TSneML.DerivedParameterPrefixValue);
		makeParamSelectPanel(params);
		setIntroText(INTRO_KEY);
	}

	/**
	 * Uses CHOOSE_KEY for both the title and the intro. The dialog is modal and closes once a
	 * selection is made.
	 */
	public ListSelectDialog<ParameterID> asDialog(Component owner, ListSelectDialog.Listener<ParameterID> listener) {				
		return asDialog(owner, CHOOSE_KEY, CHOOSE_KEY, true, true, listener);
	}
	
	public ListSelectDialog<ParameterID> asDialog(Component parent, DictKey title, DictKey intro, boolean modal, boolean closeOnSelection, ListSelectDialog.Listener<ParameterID> listener) {
		// Uses TSneSelectDialog so that the select button follows its more-than-two-items rule.
		ListSelectDialog<ParameterID> dlog = new TSneSelectDialog<ParameterID>(this, parent, title, intro, listener);
		dlog.setModal(modal);
		dlog.setCloseOnSelection(closeOnSelection);
		return dlog;
	}
	
	public double getTheta() {
		return this.thetaRDTextField.getDouble();
	}
	
	public int getEta() {
		return this.etaRITextField.getInt();
	}
	
	public int getMovieIteration() {
		return this.movieIterationsRITextField.getInt();
	}
	
	public boolean getMovieCheckboxValue() {
		return this.movieCheckbox.isSelected();
	}
	
	public boolean getForceRecalcCheckboxValue() {
		return this.forceRecalc.isSelected();
	}
	
	public boolean getTimeEnabledCheckboxValue() {
		return this.timeEnableCheckbox.isSelected();
	}
	
	public int getPerplexity() {
		return this.perplexityRITextField.getInt();
	}
	
	public int getNumberOfIterations() {
		return this.iterationsRITextField.getInt();
	}
	
	public double getBearableTime() {
		return this.bearabletimeRDTextField.getDouble();
	}
	
	/**
	 * Returns the unit's display text rather than an index, so a value passed to setTimeUnit comes
	 * back as the same string.
	 */
	public String getTimeUnit() {
		return this.currentTimeUnit.getPresentationString();
	}
	
	public String getDerivedParamPrefix() {
		return derivedParamPrefixTextField.getText();
	}
	
	public void setMovieFileName(String fileName) {
		this.movieFileName	= fileName;
	}
	
	public void setTheta(String thetaStr) {
		this.thetaRDTextField.setText(thetaStr);
	}
	
	public void setFileString(String fileString) {
		this.fileString	= fileString;
	}
	
	public void setMovieIteration(int movieIteration) {
		this.movieIterationsRITextField.setInt(movieIteration);
	}
	
	/**
	 * Only the unticked case touches the frame-interval field. That field is enabled from
	 * creation.
	 */
	public void setMovieCheckboxValue(boolean enable) {
		this.movieCheckbox.setSelected(enable);
		if (!enable) {
			movieIterationsRITextField.setEnabled(false);
		}
	}
	
	public void setForceRecalcCheckboxValue(boolean value) {
		this.forceRecalc.setSelected(value);
	}
	
	/**
	 * Only the ticked case enables the time field and the unit combo, which both start disabled in
	 * makeParamSelectPanel.
	 */
	public void setTimeEnabledCheckboxValue(boolean value) {
		this.timeEnableCheckbox.setSelected(value);
		if (value) {
			bearabletimeRDTextField.setEnabled(true);
			timeCombo.setEnabled(true);
		}
	}
	
	public void setEta(String etaStr) {
		this.etaRITextField.setText(etaStr);
	}
	
	public void setPerplexity(String perplexityStr) {
		this.perplexityRITextField.setText(perplexityStr);
	}
	
	public void setNumberOfIterations(String iterationsStr) {
		// Unlike the other text setters, this one goes through verification, which reports a bad
		// value on errorLabel.
		this.iterationsRITextField.setVerifiedText(iterationsStr, errorLabel);
	}
	
	public void setBearableTime(double bearableTimeStr) {
		this.bearabletimeRDTextField.setDouble(bearableTimeStr);
	}
	
	/**
	 * Wraps the raw string without matching it against timeTextArray. The combo's current value
	 * becomes this new wrapper.
	 */
	public void setTimeUnit(String timeUnit) {
		this.currentTimeUnit = new TextWrapper(timeUnit);
	}
	
	public void setMovieButtonEnabled(boolean enable) {
		this.movieButton.setEnabled(enable);
	}
	
	public void setDerivedParamPrefix(String prefix) {
		this.derivedParamPrefixTextField.setText(prefix);
	}
	
	/**
	 * Creates the checkboxes, labels and tooltips and sets the starting states: time limit off,
	 * movie on, movie button off. It then wires the listeners, stacks the rows vertically and adds
	 * the stack to this panel. Returns this.
	 */
	protected TSneSelectPanel makeParamSelectPanel(Collection<ParameterID> params) {
		timeEnableCheckbox = new FJCheckBox();
		movieCheckbox = new FJCheckBox();
		forceRecalc = new FJCheckBox();
		FJPanel tsneChildPanel = new FJPanel();

		FJLabel etaLabel = new FJLabel("Eta (learning rate):");
		FJLabel iterationsLabel = new FJLabel("Iterations:");
		FJLabel timeEnableCheckboxLabel = new FJLabel("Limit Duration:");
		FJLabel toLabel = new FJLabel("to");
		FJLabel perplexityLabel = new FJLabel("Perplexity:");
		FJLabel movieCheckboxLabel = new FJLabel("Generate Movie:");
		FJLabel forceRecalcLabel = new FJLabel("Force Recalculation:");
		FJLabel movieIterationsLabel = new FJLabel("Iterations per Frame:");
		FJLabel thetaLabel = new FJLabel("Theta:"); 
		FJLabel prefixNameLabel = new FJLabel("Prefix for tSNE Parameters:");

		String etaText = "Step size of gradient descent per update to get minimum probability difference [2 - 20000]";
		setTooltip(etaLabel, etaText);
		setTooltip(etaRITextField, etaText);

		String iterateText = "How many times distances are calculated to lower the error [300 - 3000] Recommended = 1000";
		setTooltip(iterationsLabel, iterateText);
		setTooltip(iterationsRITextField, iterateText);

		String perplexityText = "Sets the number of nearest neighbors. A larger/denser dataset requires a larger value [2 - 100]";
		setTooltip(perplexityLabel, perplexityText);
		setTooltip(perplexityRITextField, perplexityText);

		String movieIterationsText = "Controls how many iterations of tSNE are processed between each frame of the movie [1 - 100]";
		setTooltip(movieIterationsLabel, movieIterationsText);
		setTooltip(movieIterationsRITextField, movieIterationsText);
		setTooltip(movieCheckboxLabel, "When enabled, generates a movie of tSNE plot at defined interval");
		setTooltip(movieButton, "Open the html movie created by the most recent run of tSNE in a browser");

		String thetaText = "Theta is a threshold that trades off between speed and accuracy \nhigh theta leads to faster but coarser approximation \nlow theta leads to slower but finer approximation [0.2 - 0.8] Recommended = 0.5"; 
		String forceRecalcText = "Check this box if you want to force recalculation even if tSNE already calculated for same sample parameters and tSNE options";
		String derivedParamText = "Appears as prefix in name of tSNE parameters. Use different prefix if you have same tSNE configuration but different sample parameters to get two different set of derived parameters(Only Letters and/or Digits. No digit as first letter)"; 
		setTooltip(prefixNameLabel, derivedParamText);
		setTooltip(derivedParamPrefixTextField, derivedParamText);
		setTooltip(forceRecalcLabel, forceRecalcText);
		setTooltip(forceRecalc, forceRecalcText);
		setTooltip(thetaLabel, thetaText);
		setTooltip(thetaRDTextField, thetaText);
		setTooltip(timeEnableCheckbox, "Check this box if you want to put some bearable time, otherwise processing will take its due time");
		setTooltip(movieCheckbox, "Check this box if you want to create a Movie of tSNE run");

		// Combo with a fixed 75x26 size. Its callback reads and writes currentTimeUnit, so that
		// field is the only store of the chosen unit.
		this.timeCombo = new FJComboPopup<TextPresentable>(new FJAction(),new Dimension(75,26));
		timeCombo.setCallback(this.timeCombo.new FJComboButtonCallback() {

			@Override
			public void updateModel(TextPresentable sel)
					throws NoSuchMethodException {
				currentTimeUnit = sel;

			}

			@Override
			public TextPresentable getCurrentValue()
					throws NoSuchMethodException {
				return currentTimeUnit;
			}

			public List<TextPresentable> getChoices()
					throws NoSuchMethodException {
				// Returns a fixed-size list view over timeTextArray.
				return Arrays.asList(timeTextArray);
			}
		});

		movieButton.addActionListener(this);
		movieButton.setEnabled(false);

		helpButton.addActionListener(this);

		// The time limit starts off, which matches the unticked checkbox.
		bearabletimeRDTextField.setEnabled(false);
		timeCombo.setEnabled(false);

		// The movie starts on, so the frame-interval field starts enabled to match.
		movieCheckbox.setSelected(true);

		// All six ranged fields share errorLabel. The integer fields are passed as
		// RangedDoubleTextField varargs, so this compiles only because RangedIntegerTextField is a
		// subtype.
		setDisplayOption(errorLabel, this.etaRITextField,this.iterationsRITextField,this.bearabletimeRDTextField, this.perplexityRITextField, this.movieIterationsRITextField,this.thetaRDTextField);

		Box etaBox = createCustomizedBox(etaLabel, this.etaRITextField);
		// errorLabel gets a row of its own, placed last in the stack.
		Box iterationsBox = createCustomizedBox(errorLabel);
		Box iterations = createCustomizedBox(iterationsLabel, this.iterationsRITextField);
		Box checkBoxAndTime = createCustomizedBox(timeEnableCheckboxLabel, this.timeEnableCheckbox, toLabel, this.bearabletimeRDTextField, timeCombo);
		Box perp = createCustomizedBox(perplexityLabel,this.perplexityRITextField);
		Box recalcBox = createCustomizedBox(forceRecalcLabel,forceRecalc);
		Box movieNIterationBox = createCustomizedBox(movieCheckboxLabel, this.movieCheckbox, movieIterationsLabel, this.movieIterationsRITextField);
		Box buttonBox = createCustomizedBox(helpButton,movieButton);
		Box thetaBox = createCustomizedBox(thetaLabel, thetaRDTextField);
		Box derivedParamBox = createCustomizedBox(prefixNameLabel, derivedParamPrefixTextField);

		// keyTyped blocks any keystroke that is not a letter or digit. keyReleased then cleans the
		// whole text, which also covers pasted input: it keeps only letters and digits and strips
		// leading characters that are not letters. For example, "9a-b1" becomes "9ab1" and then
		// "ab1".
		derivedParamPrefixTextField.addKeyListener(new KeyAdapter() {
		    @Override public void keyTyped(KeyEvent e) {

		    	 if ( ! Character.isLetterOrDigit( e.getKeyChar() ) ) {
		    	        e.consume();
		    	    }
		    }
		    @Override public void keyReleased(KeyEvent e) {
		        FJTextField source = (FJTextField) e.getSource();
		        String text = source.getText();

		        // Empty text needs no cleanup.
		        if (text.isEmpty()) {
		            return;
		        }

		        String newValue = "";
		        for (int i = 0; i < text.length(); i++) {
		            char ch = text.charAt(i);
		            if (Character.isLetterOrDigit(ch)) {
		                newValue += ch;
		            }
		        }

		        // Drops the first character until a letter leads or the text is empty. For
		        // example, "12" ends up empty.
		        while ( ! newValue.isEmpty() && ! Character.isLetter(newValue.charAt(0))) {
		            newValue = newValue.substring(1);
		        }

		        // Writes the text back on every key release, even when nothing changed.
		        source.setText(newValue);
		    }
		});
		// Keeps the time field and unit combo enabled exactly while the checkbox is ticked.
		timeEnableCheckbox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				if (getTimeEnabledCheckboxValue()) {
					bearabletimeRDTextField.setEnabled(true);
					timeCombo.setEnabled(true);
				}
				else {
					bearabletimeRDTextField.setEnabled(false);
					timeCombo.setEnabled(false);
				}

			}});

		// Keeps the frame-interval field enabled exactly while the movie checkbox is ticked.
		movieCheckbox.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if(getMovieCheckboxValue()){	
					movieIterationsRITextField.setEnabled(true);
				}
				else{
					movieIterationsRITextField.setEnabled(false);
				}

			}});

		// The argument order is the top-to-bottom order of the rows, so the error row comes last.
		setTsneChildPanel(tsneChildPanel, derivedParamBox, iterations, perp, etaBox, thetaBox, recalcBox, movieNIterationBox, checkBoxAndTime, buttonBox, iterationsBox);
		add(tsneChildPanel,BorderLayout.SOUTH);
		return this;
	}

	private RangedDoubleTextField createRangedDoubleTextField(double min, double max, double defaultValue) {
		// Two-decimal formatter and a 50x20 size. The default is set once the range is fixed.
		RangedDoubleTextField rdText = new RangedDoubleTextField(min, max, new IntlFormatter(2), new Dimension(50,20));
		rdText.setDouble(defaultValue);
		return rdText;
	}

	private RangedIntegerTextField createRangedIntegerTextField(int min, int max, int defaultValue) {
		// Integer counterpart of the double field builder, using the same 50x20 size.
		RangedIntegerTextField ritext = new RangedIntegerTextField(min, max, new Dimension(50,20));
		ritext.setInt(defaultValue);
		return ritext;
	}

	private void setTooltip(JComponent component, String tooltip) {
		component.setToolTipText(tooltip); 
	}

	/**
	 * Gives each non-null field the shared label for range errors. Null entries are skipped.
	 */
	private void setDisplayOption(FJLabel errorLabel, RangedDoubleTextField... rangedDoubleTextFields) {
		for (RangedDoubleTextField rangedDoubleTextField : rangedDoubleTextFields) {
			if (!isNull(rangedDoubleTextField)) {
				rangedDoubleTextField.setErrorLabel(errorLabel);
			}
		}
	}

	/**
	 * Stacks the rows vertically with a 10-unit gap after each non-null component. The 4,2,4,2
	 * empty border is reapplied on every pass, with the same result as setting it once.
	 */
	private void setTsneChildPanel(FJPanel childPanel, Component... components) {
		childPanel.setLayout(new BoxLayout(childPanel, BoxLayout.Y_AXIS));
		for (Component component : components) {
			if (!isNull(component)) {
				childPanel.add(component);
				childPanel.add(Box.createRigidArea(BoxConstants.SPACE10));
				childPanel.setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
			}
		}
	}

	private boolean isNull(Object obj) {
		if (obj == null) {
			return true;
		}
		return false;
	}

	/**
	 * The row starts with the label. For each non-null component it then adds a gap, the component
	 * and horizontal glue.
	 */
	private Box createCustomizedBox(FJLabel label, Component... comps) {
		Box box = SwingUtil.hbox(label);
		for (Component comp : comps) {
			if (!isNull(comp)) {
				box.add(Box.createRigidArea(BoxConstants.SPACE10));
				box.add(comp);
				box.add(Box.createHorizontalGlue());
			}
		}
		return box;
	}

	/**
	 * Same row builder but headed by a button. It is used for the help and movie buttons.
	 */
	private Box createCustomizedBox(FJButton btn, Component... comps) {
		Box box = SwingUtil.hbox(btn);
		for (Component comp : comps) {
			if (!isNull(comp)) {
				box.add(Box.createRigidArea(BoxConstants.SPACE10));
				box.add(comp);
				box.add(Box.createHorizontalGlue());
			}
		}
		return box;
	}

	/**
	 * A single component followed by glue, which pushes it to the left edge.
	 */
	private Box createCustomizedBox(Component comp) {
		return SwingUtil.hbox(comp, Box.createHorizontalGlue());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The movie button does nothing unless fileString holds a location.
		if(e.getSource() == movieButton) {			
			if(fileString != null && !fileString.isEmpty()){
				try {
					Desktop desktop = Desktop.getDesktop();
					String tempFilename = movieFileName + TSneML.HtmlFileExtension;
					// An http location is opened in the browser; otherwise the movie is opened from the local folder
					if(fileString.startsWith(TSneML.HTTP_SCHEME)) {
						// For http locations, only the part after the last "_~_" marker is
						// appended. For example, the name "run_~_abc" plus the extension yields
						// "abc" plus the extension. A marker at index 0 is not stripped.
						String suffix = tempFilename;						
						String prefixForRegexHandling = "_~_";
						int index = suffix.lastIndexOf(prefixForRegexHandling);
						if (index > 0) {							
							suffix = suffix.substring(index + prefixForRegexHandling.length());
						}
						desktop.browse(new URL(fileString+suffix).toURI());
					}		
					else if (new File(fileString).exists()) {
						File file = new File(fileString);
						desktop.open(new File(file, tempFilename));
					}
				}
				catch (IOException excep) {
					// Errors are only printed to the console, and the user sees no message.
					excep.printStackTrace();
				} catch (URISyntaxException excepp) {						
					excepp.printStackTrace();
				}
			}
		} else if(e.getSource() == helpButton) {
			// Help opens a fixed page in the default browser. Errors are printed the same way as
			// for the movie.
			try {					
				Desktop desktop = Desktop.getDesktop();	
				desktop.browse(new URI("http://docs.plugin-help.example/d2/plugins/tsne/"));
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}				
		}
	}
}

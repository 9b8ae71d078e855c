/*
 * Shows a one-month calendar window in Swing that the user moves through with buttons, a month
 * menu, keys, clicks on a day, or a typed date. Three Calendar objects on Minical are shared by
 * every view: today holds the start time, curday is the selected date, and day is a scratch
 * cursor. The BarView and DayView constructors and DayView.update each reposition day before they
 * use it. Each handler that accepts a date changes curday and then calls View.update, which
 * redraws the month bar, the day grid and the text row from curday.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

class Minical
{
    Calendar    today=new GregorianCalendar();  // todays date
    Calendar    curday=new GregorianCalendar(); // date of currently seen calendar
    Calendar    day=new GregorianCalendar();    // used to display a particular day

    /**
     * Declared after the three calendars so they already exist when the View constructor reads and
     * moves day to build the month names and weekday headers.
     */
    View        view=new View(this);

    public Minical() {
	// Filling the views before pack lets pack size the window around the real labels, text and day
	// numbers.
	view.update();
	view.pack();
	view.setVisible(true);
    }

    static class View extends JFrame {
	MoveDate        nextDayAction, prevDayAction,
	                nextWeekAction, prevWeekAction,
	                nextMonthAction, prevMonthAction,
	                nextYearAction, prevYearAction;
	BarView		barView;
	DayView         dayView;
	TextView	textView;
	final Minical	minical;

	View(Minical minical) {
	    super("Calendrier");
	    this.minical=minical;
	    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

	    ImageIcon prevMonthIcon=getIcon("images/prevMonth.png");
	    ImageIcon nextMonthIcon=getIcon("images/nextMonth.png");
	    ImageIcon prevYearIcon=getIcon("images/prevYear.png");
	    ImageIcon nextYearIcon=getIcon("images/nextYear.png");

	    // Day and week moves add to DATE, so they cross month and year ends. Month and year moves
	    // add to MONTH or YEAR, where Calendar.add keeps the day of month unless the target month
	    // is shorter; for example, Jan 31 plus one month gives the last day of February.
	    prevDayAction=new MoveDate(this, Calendar.DATE, -1);
	    nextDayAction=new MoveDate(this, Calendar.DATE, 1);
	    prevWeekAction=new MoveDate(this, Calendar.DATE, -7);
	    nextWeekAction=new MoveDate(this, Calendar.DATE, 7);
	    prevMonthAction=new MoveDate(this, Calendar.MONTH, -1, prevMonthIcon);
	    nextMonthAction=new MoveDate(this, Calendar.MONTH, 1, nextMonthIcon);
	    prevYearAction=new MoveDate(this, Calendar.YEAR, -1, prevYearIcon);
	    nextYearAction=new MoveDate(this, Calendar.YEAR, 1, nextYearIcon);

	    // The actions must exist before BarView, whose buttons are built from the month and year
	    // actions; the same action objects also serve the key bindings below.
	    barView=new BarView(this);
	    dayView=new DayView(this);
	    textView=new TextView(this);
	    JPanel contentPane=(JPanel)getContentPane();
	    contentPane.add(barView, BorderLayout.NORTH);
	    contentPane.add(dayView, BorderLayout.CENTER);
	    contentPane.add(textView, BorderLayout.SOUTH);

	    KeyStroke key;
	    // Arrow keys move by a day or a week, Page Up/Down by a month, Home/End by a year. The
	    // bindings use the content pane's ancestor input map, so they act while the content pane
	    // or any control inside it has focus.
	    key=KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
	    contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, "prevDay");
	    contentPane.getActionMap().put("prevDay",prevDayAction);

	    key=KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
	    contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, "nextDay");
	    contentPane.getActionMap().put("nextDay",nextDayAction);

	    key=KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
	    contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, "prevWeek");
	    contentPane.getActionMap().put("prevWeek",prevWeekAction);

	    key=KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
	    contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, "nextWeek");
	    contentPane.getActionMap().put("nextWeek",nextWeekAction);

	    key=KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0);
	    contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, "prevMonth");
	    contentPane.getActionMap().put("prevMonth",prevMonthAction);

	    key=KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0);
	    contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, "nextMonth");
	    contentPane.getActionMap().put("nextMonth",nextMonthAction);

	    key=KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0);
	    contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, "prevYear");
	    contentPane.getActionMap().put("prevYear",prevYearAction);

	    key=KeyStroke.getKeyStroke(KeyEvent.VK_END, 0);
	    contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, "nextYear");
	    contentPane.getActionMap().put("nextYear",nextYearAction);


	}

	void update() {
	    // Each sub-view draws from curday alone; dayView.update also moves the scratch day
	    // calendar.
	    barView.update();
	    dayView.update();
	    textView.update();
	}

	static class BarView extends JPanel {
	    final View          view;
	    JComboBox           monthMenu;
	    JLabel              yearLabel;

	    BarView(View view) {
		this.view=view;
		yearLabel=new JLabel();
		setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		JButton pya=new JButton(view.prevYearAction);
		JButton nya=new JButton(view.nextYearAction);
		JButton pma=new JButton(view.prevMonthAction);
		JButton nma=new JButton(view.nextMonthAction);

		// Builds the locale's full month names by stepping day through twelve months from January.
		// Only the month is formatted, so a day of month clamped by add (31 becoming 28 in
		// February) does no harm. The menu index therefore equals Calendar.MONTH, with 0 for
		// January.
		String[] monthNames=new String[12];
		DateFormat fmt=new SimpleDateFormat("MMMM");
		view.minical.day.set(Calendar.MONTH, 0);
		for (int month=0; month<12; month++) {
		    monthNames[month]=fmt.format(view.minical.day.getTime());
		    view.minical.day.add(Calendar.MONTH, 1);
		}
		monthMenu=new JComboBox(monthNames);
		monthMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    // Moves by the difference in months as MoveDate does: the day of month is kept,
			    // or becomes the chosen month's last day when that month is shorter.
			    view.minical.curday.add(Calendar.MONTH, monthMenu.getSelectedIndex()-view.minical.curday.get(Calendar.MONTH));
			    view.minical.view.update();
			}
	    	});

		add(pya);
		add(pma);
		add(monthMenu);
		add(yearLabel);
		add(nma);
		add(nya);
	    }
	    void update() {
		// Setting the selected index fires the menu's listener, which moves by zero months and
		// calls update again.
		monthMenu.setSelectedIndex(view.minical.curday.get(Calendar.MONTH));
		// Spaces pad the year so it stands apart from the menu and buttons beside it.
		yearLabel.setText(" "+Integer.toString(view.minical.curday.get(Calendar.YEAR))+" ");
	    }
	}

	static class DayView extends JPanel implements ActionListener {
	    private final View view;
	    /**
	     * Six week rows of seven days always cover a month: the grid starts at most seven days
	     * before the 1st and a month has at most 31 days, so 7+31=38 of the 42 cells are the most
	     * ever needed.
	     */
	    final int   nlin;
	    final int   ncol;
	    JButton     days[];
	    DateFormat  commandFormat=DateFormat.getDateInstance(DateFormat.MEDIUM);
	    Color	defaultColor;

	    DayView(View view) {
		this.view=view;
		nlin=6;
		ncol=7;
		days=new JButton[nlin*ncol];
		// Seven rows of seven: one row of weekday labels, then the six rows of day buttons, added
		// in that order so the grid fills row by row.
		setLayout(new GridLayout(ncol,ncol));
		DateFormat fmt=new SimpleDateFormat("EEE");
		// Moves day within its week to the locale's first weekday, so the header starts on the
		// same weekday as each grid row in update.
		view.minical.day.set(Calendar.DAY_OF_WEEK, view.minical.day.getFirstDayOfWeek());
		for (int day=0; day<ncol; day++) {
		    String dayName=fmt.format(view.minical.day.getTime());
		    // Keeps at most the first three characters of the abbreviated name with its first
		    // letter upper-cased.
		    dayName=dayName.substring(0,1).toUpperCase()+dayName.substring(1,Math.min(3,dayName.length()));
		    add(new JLabel(dayName, SwingConstants.CENTER));
		    view.minical.day.add(Calendar.DAY_OF_WEEK, 1);
		}
		for (int i=0; i<nlin*ncol; i++) {
		    days[i]=new JButton("");
		    days[i].setHorizontalAlignment(SwingConstants.CENTER);
		    days[i].setBorderPainted(false);
		    days[i].setOpaque(true);
		    days[i].addActionListener(this);
		    add(days[i]);
		}
		// Kept so update can restore the normal background on cells that lose the yellow selection
		// mark.
		defaultColor=days[0].getBackground();
	    }
	
	    void update() {
		// The month on display; cells outside it are drawn in gray.
		int refmonth=view.minical.curday.get(Calendar.MONTH);
		view.minical.day.setTime(view.minical.curday.getTime());
		view.minical.day.set(Calendar.DATE, 1);
		// Steps back from the 1st to the first weekday before it, going a whole week back when the
		// 1st itself starts the week, so the top row always shows some of the previous month. With
		// Monday first (2): a Wednesday 1st (4) gives delta -2, a two-day move; a Monday 1st gives
		// 0 and moves -7; a Sunday 1st (1) gives 1 and moves -6.
		int delta=view.minical.day.getFirstDayOfWeek()-view.minical.day.get(Calendar.DAY_OF_WEEK);
		view.minical.day.add(Calendar.DATE, (delta<0 ? delta : delta-7));
		for (int i=0; i < days.length; i++) {
		    // The background marks curday, and the text colour marks today in red.
		    if (sameDay(view.minical.day, view.minical.curday)) {
			days[i].setBackground(Color.yellow);
		    } else {
			days[i].setBackground(defaultColor);
		    }
		    if (sameDay(view.minical.day, view.minical.today)) {
			days[i].setForeground(Color.red);
		    } else if (view.minical.day.get(Calendar.MONTH) == refmonth) {
		    	days[i].setForeground(Color.black);
		    } else {
			days[i].setForeground(Color.gray);
		    }
		    // The action command holds the cell's date as text in the MEDIUM format, whose year
		    // keeps all its digits, that actionPerformed parses back with commandFormat.
		    days[i].setActionCommand(commandFormat.format(view.minical.day.getTime()));
		    days[i].setText(Integer.toString(view.minical.day.get(Calendar.DATE)));
		    view.minical.day.add(Calendar.DATE, 1);
		}
	    }

	    /**
	     * Compares only the year, month and day of month, so times of day don't matter: today
	     * keeps its creation time, while a parsed date starts at midnight.
	     */
	    private boolean sameDay(Calendar day1, Calendar day2) {
	    	return (day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)) &&
		       (day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH)) &&
		       (day1.get(Calendar.DATE) == day2.get(Calendar.DATE));
	    }

	    public void actionPerformed(ActionEvent e) {
		// The clicked cell's command is parsed back into the new curday; a command that fails to
		// parse leaves everything unchanged.
		try {
		    view.minical.curday.setTime(commandFormat.parse(e.getActionCommand()));
		    view.minical.view.update();
		} catch (ParseException ex) {
		}
	    }
	}

	static class TextView extends JPanel implements ActionListener {
	    private final View view;
	    JTextField	textField;
	    DateFormat	textFormat;
	    JLabel	label;
	    DateFormat	labelFormat;

	    /**
	     * A row holding an editable short date beside a centred label with the full date.
	     */
	    TextView(View view) {
		this.view=view;
		textField=new JTextField(12);
		textFormat=DateFormat.getDateInstance(DateFormat.SHORT);
		// A single y shows the full year, and still reads two typed digits into the current century.
		((SimpleDateFormat)textFormat).applyPattern(((SimpleDateFormat)textFormat).toPattern().replaceAll("y+", "y"));
		textField.setMaximumSize(new Dimension(100,20));
		textField.addActionListener(this);
		label=new JLabel();
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setMaximumSize(new Dimension(1000,20));
		labelFormat=DateFormat.getDateInstance(DateFormat.FULL);
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(textField);
		add(label);
	    }
	    
	    public void actionPerformed(ActionEvent e) {
		// Enter in the field parses the typed short date into curday; text that can't be parsed
		// makes the toolkit beep and changes nothing.
		try {
		    view.minical.curday.setTime(textFormat.parse(textField.getText()));
		    view.minical.view.update();
		} catch (ParseException ex) {
		    Toolkit.getDefaultToolkit().beep();
		}
	    }
	    void update() {
		// Shows curday twice, in the short editable form and in the full form.
		Date d=view.minical.curday.getTime();
		textField.setText(textFormat.format(d));
		label.setText(labelFormat.format(d));
	    }
	}

	/**
	 * Moves curday by offset units of one Calendar field, then redraws the whole window; the eight
	 * instances serve both the key bindings and the bar buttons.
	 */
	static class MoveDate extends AbstractAction {
	    private final View view;
	    int field, offset;
	    MoveDate(View view,int field,int offset) {	init(field,offset); 	this.view=view;}
	    /**
	     * The icon form is used by the month and year actions, so their BarView buttons show an
	     * image.
	     */
	    MoveDate(View view,int field,int offset,ImageIcon icon) { super("",icon); init(field,offset);this.view=view;}
	    private void init(int field,int offset) {
		this.field=field; 
		this.offset=offset;
	    }
	    public void actionPerformed(ActionEvent e) {
		view.minical.curday.add(field,offset);
		view.minical.view.update();
	    }
	}

	ImageIcon getIcon(String s) {
	    // The path is resolved relative to Minical's package, which here is the classpath root
	    // because Minical declares no package.
	    URL iconURL=Minical.class.getResource(s);
	    return new ImageIcon(iconURL);
	}

    }

    public static void main(String args[]) {
	// Building Minical builds the window, fills it from the current date and shows it.
	new Minical();
    }
}

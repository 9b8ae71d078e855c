/*
 * JUnit tests for Minical: each test builds a fresh Minical under the US locale and drives its
 * view through bar buttons, key presses, the month menu, grid cells and the date field. After each
 * step the tests check that curday and every widget that shows it agree. The minical and view
 * fields are rebuilt before each test and disposed after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MinicalTest
{
    Minical     minical;
    Minical.View view;

    @Before
    public void open() {
	// Set before construction because the expected texts in assertShows and
	// dateFieldSelectsTypedDate use US month/day/year order and English names.
	Locale.setDefault(Locale.US);
	minical=new Minical();
	view=minical.view;
    }

    @After
    public void close() {
	view.dispose();
    }

    // Moves curday directly and redraws, as the setup of a test.
    void go(int year, int month, int date) {
	minical.curday.set(year, month, date);
	view.update();
    }

    /**
     * The selected cell is found by its yellow background; the first match is returned.
     */
    JButton selected() {
	for (JButton b : view.dayView.days) {
	    if (Color.yellow.equals(b.getBackground())) return b;
	}
	throw new AssertionError("no selected cell");
    }

    // Checks curday and every view: month menu, year label, date field, label and selected cell.
    void assertShows(int year, int month, int date) {
	assertEquals(year, minical.curday.get(Calendar.YEAR));
	assertEquals(month, minical.curday.get(Calendar.MONTH));
	assertEquals(date, minical.curday.get(Calendar.DATE));
	// Built from the expected values, so the label is checked against an independent full-date
	// format.
	Date d=new GregorianCalendar(year, month, date).getTime();
	assertEquals(month, view.barView.monthMenu.getSelectedIndex());
	assertEquals(" "+year+" ", view.barView.yearLabel.getText());
	// Calendar months start at zero, so MARCH (2) with date 4 in 2027 gives "3/4/2027".
	assertEquals((month+1)+"/"+date+"/"+year, view.textView.textField.getText());
	assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(d), view.textView.label.getText());
	assertEquals(Integer.toString(date), selected().getText());
    }

    @Test
    public void opensOnToday() {
	assertTrue(view.isVisible());
	assertEquals("Calendrier", view.getTitle());
	Calendar now=new GregorianCalendar();
	assertShows(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
	assertEquals(Color.red, selected().getForeground());
	// Weekday names of one letter open too.
	Locale.setDefault(Locale.JAPAN);
	// Only checks that construction succeeds. The locale is not restored here because open sets US
	// again before the next test.
	new Minical().view.dispose();
    }

    @Test
    public void barButtonsMoveByMonthAndYear() {
	// January 31 moves to February 28 because 2027 is not a leap year. Going back keeps 28 rather
	// than restoring 31, and the year buttons then keep January 28.
	go(2027, Calendar.JANUARY, 31);
	click(view.nextMonthAction);
	assertShows(2027, Calendar.FEBRUARY, 28);
	click(view.prevMonthAction);
	assertShows(2027, Calendar.JANUARY, 28);
	click(view.nextYearAction);
	assertShows(2028, Calendar.JANUARY, 28);
	click(view.prevYearAction);
	assertShows(2027, Calendar.JANUARY, 28);
    }

    /**
     * Matches buttons by the identity of their action, and clicks every match.
     */
    void click(Action action) {
	for (Component c : view.barView.getComponents()) {
	    if (c instanceof JButton && ((JButton)c).getAction()==action) ((JButton)c).doClick();
	}
    }

    @Test
    public void keysMoveFromAnyControl() {
	go(2027, Calendar.JANUARY, 15);
	// Each row is key, expected year, month and date, and each step starts from the previous
	// result: arrows move a day or a week (15 to 22), page keys a month, End and Home a year.
	int[][] steps={
	    {KeyEvent.VK_RIGHT, 2027, Calendar.JANUARY, 16},
	    {KeyEvent.VK_LEFT, 2027, Calendar.JANUARY, 15},
	    {KeyEvent.VK_DOWN, 2027, Calendar.JANUARY, 22},
	    {KeyEvent.VK_UP, 2027, Calendar.JANUARY, 15},
	    {KeyEvent.VK_PAGE_DOWN, 2027, Calendar.FEBRUARY, 15},
	    {KeyEvent.VK_PAGE_UP, 2027, Calendar.JANUARY, 15},
	    {KeyEvent.VK_END, 2028, Calendar.JANUARY, 15},
	    {KeyEvent.VK_HOME, 2027, Calendar.JANUARY, 15}};
	// Keys go to the first grid cell, which is not the selected one, to show that navigation does
	// not depend on the selected cell.
	JButton cell=view.dayView.days[0];
	for (int[] s : steps) {
	    cell.dispatchEvent(new KeyEvent(cell, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					    s[0], KeyEvent.CHAR_UNDEFINED));
	    assertShows(s[1], s[2], s[3]);
	}
    }

    @Test
    public void monthMenuKeepsDayOrTakesLastDay() {
	go(2027, Calendar.MARCH, 15);
	view.barView.monthMenu.setSelectedIndex(Calendar.JULY);
	assertShows(2027, Calendar.JULY, 15);
	go(2027, Calendar.JANUARY, 31);
	view.barView.monthMenu.setSelectedIndex(Calendar.FEBRUARY);
	assertShows(2027, Calendar.FEBRUARY, 28);
    }

    @Test
    public void clickingCellsSelectsTheirDates() {
	// June 2050 starts on a Wednesday: cell 22 is June 20, cell 41 is July 9.
	go(2050, Calendar.JUNE, 1);
	view.dayView.days[22].doClick();
	assertShows(2050, Calendar.JUNE, 20);
	// Cell 41 is the last of the six-row grid; June 30 sits at cell 32, so 41 holds July 9 and
	// clicking it moves curday into July.
	view.dayView.days[41].doClick();
	assertShows(2050, Calendar.JULY, 9);
    }

    @Test
    public void dateFieldSelectsTypedDate() {
	view.textView.textField.setText("3/4/2027");
	view.textView.textField.postActionEvent();
	assertShows(2027, Calendar.MARCH, 4);
	Date before=minical.curday.getTime();
	// Neither unparseable text nor empty text changes curday, and the label keeps the date from
	// before.
	for (String text : new String[] {"4 March", ""}) {
	    view.textView.textField.setText(text);
	    view.textView.textField.postActionEvent();
	    assertEquals(before, minical.curday.getTime());
	    assertEquals("Thursday, March 4, 2027", view.textView.label.getText());
	}
    }

    // Cell texts of the grid's first row and whether each cell is in the shown month.
    String firstRow() {
	String row="";
	for (int i=0; i<7; i++) {
	    JButton b=view.dayView.days[i];
	    Color fg=b.getForeground();
	    // Black adds nothing and gray adds "g"; any other colour adds "?", so an unexpected colour
	    // fails the comparison.
	    row+=b.getText()+(Color.black.equals(fg) ? "" : Color.gray.equals(fg) ? "g" : "?")+" ";
	}
	return row;
    }

    @Test
    public void gridStartsOnWeekBeforeTheFirst() {
	// February 1, 2026 falls on a Sunday, so the whole first row holds the previous January week
	// and the 1st starts the second row.
	go(2026, Calendar.FEBRUARY, 10);
	assertEquals("25g 26g 27g 28g 29g 30g 31g ", firstRow());
	assertEquals("1", view.dayView.days[7].getText());
	assertEquals(Color.black, view.dayView.days[7].getForeground());
	// January 1, 2030 falls on a Tuesday, so only two December days lead. The last cell lies in
	// February and is gray.
	go(2030, Calendar.JANUARY, 10);
	assertEquals("30g 31g 1 2 3 4 5 ", firstRow());
	assertEquals(Color.gray, view.dayView.days[41].getForeground());
    }
}

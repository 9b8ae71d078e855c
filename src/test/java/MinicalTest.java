import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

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
	Locale.setDefault(Locale.US);
	minical=new Minical();
	view=minical.view;
    }

    @After
    public void close() {
	view.dispose();
    }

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
	Date d=new GregorianCalendar(year, month, date).getTime();
	assertEquals(month, view.barView.monthMenu.getSelectedIndex());
	assertEquals(" "+year+" ", view.barView.yearLabel.getText());
	assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(d), view.textView.textField.getText());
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
    }
}

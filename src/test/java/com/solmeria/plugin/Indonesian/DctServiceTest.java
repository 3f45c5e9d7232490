/*
 * Robolectric tests of DctService. Each test binds a newly set-up service and drives it through
 * IDctService with CandidateList, addUsDb, delUsDb, sendKeys and GetData. For learned words, the
 * tests also read the service's userDb directly. Lists depend on the calls made before them, so
 * type() replays a word one prefix at a time, as the keyboard sends it.
 */
package com.solmeria.plugin.Indonesian;

import android.content.Intent;
import android.database.Cursor;

import com.solmeria.plugin.IDctService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DctServiceTest {

    DctService service;
    IDctService dct;

    /**
     * Runs before every test, so no learned word or key setting carries over between tests; the
     * binder from onBind is wrapped by Stub.asInterface.
     */
    @Before
    public void bind() {
        service = Robolectric.setupService(DctService.class);
        dct = IDctService.Stub.asInterface(service.onBind(new Intent("com.solmeria.plugin.IDctService")));
    }

    // types w a letter at a time, as the keyboard does, and gives the list of the last letter
    private List<String> type(String w) throws Exception {
        // Sends empty text first, so the prefixes of w follow an empty input rather than what the
        // test typed before.
        dct.CandidateList("", "", "", 8, false);
        List<String> list = null;
        // For "mak" this sends "m", "ma" and "mak", each as all three text arguments, and keeps
        // only the last list; an empty w leaves list null.
        for(int i=1;i<=w.length();i++)
            list = new ArrayList<String>(dct.CandidateList(w.substring(0, i), w.substring(0, i), w.substring(0, i), 8, false));
        return list;
    }

    private List<String> predict(String text) throws Exception {
        // Only the text before the cursor is given and the word arguments are empty, so the list
        // holds next-word predictions after two leading entries.
        return dct.CandidateList(text, "", "", 8, false);
    }

    // how often the learned m-word w was typed
    private int count(String w) {
        Cursor c = service.userDb.rawQuery("select c from usTB12 where cr = ?", new String[]{w});
        // Assumes the word was learned; with no row, getInt(0) would throw instead of giving 0.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void bindUnpacksDictionariesAndCreatesUserTables() throws Exception {
        // Before anything is learned, prediction gives only the two leading entries.
        assertEquals(Arrays.asList("0", "0"), predict("saya "));
        // More than 100000 bytes shows each dictionary file was unpacked to the database path, not
        // created empty by the helper.
        for(String name : new String[]{"dcti.db", "dcti1.db", "dcti2.db"})
            assertTrue(name, service.getDatabasePath(name).length() > 100000);

        Cursor c = service.userDb.rawQuery("select name from sqlite_master where name like 'usTB%'", null);
        // The service creates 27 usTB tables, and usTB26 has the word, count and five af columns.
        assertEquals(27, c.getCount());
        c.close();
        c = service.userDb.rawQuery("select * from usTB26", null);
        assertEquals(Arrays.asList("cr", "c", "af1", "af2", "af3", "af4", "af5"), Arrays.asList(c.getColumnNames()));
        c.close();
    }

    @Test
    public void getDataGivesDisplaySettings() throws Exception {
        assertEquals(Arrays.asList("", "", "#395069", "#FFFFFF", "17", "3", "", "", "", ""), dct.GetData());
    }

    @Test
    public void completesTypedWord() throws Exception {
        List<String> list = type("mak");
        // The first four entries are an empty marker, the best candidate, the typed text and that
        // candidate again; the list has 10 entries in all.
        assertEquals(Arrays.asList("", "makan", "mak", "makan"), list.subList(0, 4));
        assertEquals(10, list.size());

        // A capital first letter carries over to the candidates, and a typed complete word is
        // offered as itself.
        assertEquals(Arrays.asList("", "Makan", "Mak", "Makan"), type("Mak").subList(0, 4));
        assertEquals(Arrays.asList("", "maka", "maka", "maka"), type("maka").subList(0, 4));

        dct.addUsDb("Jakarta", "ke Jakarta", 1, 0);
        // A learned word comes before dictionary words and keeps its capital even when typed in
        // lower case.
        assertEquals(Arrays.asList("", "Jakarta", "jak", "Jakarta", "jaksa"), type("jak").subList(0, 5));
    }

    // each word is found in the table that mkdict.py put it in, by letterTable, prefix2Table, prefix3Table and prefix4Table
    @Test
    public void completionFindsEveryDictionaryTable() throws Exception {
        // get(3) is the first candidate after the three leading entries.
        assertEquals("rubah", type("rubah").get(3));           // dcti1.db
        assertEquals("berpindah", type("berpindah").get(3));   // dcti2.db IDN
        assertEquals("mengintip", type("mengintip").get(3));   // dcti2.db IDN99
        assertTrue(type("paran").contains("paranoia"));        // rank 20225, a rare word
    }

    @Test
    public void predictsNextWord() throws Exception {
        dct.addUsDb("makan", "saya makan", 1, 0);
        assertEquals(Arrays.asList("0", "0", "makan"), predict("saya "));

        dct.addUsDb("enak", "makan enak", 1, 0);
        // The earlier word is still matched after a capital and a period, and the prediction is
        // capitalised to begin the new sentence.
        assertEquals(Arrays.asList("0", "0", "Enak"), predict("Ya. Makan. "));
    }

    @Test
    public void learnsWords() throws Exception {
        dct.addUsDb("makam", "makam", 1, 0);
        assertEquals(1, count("makam"));
        assertEquals("makam", type("mak").get(3));

        dct.addUsDb("maksud", "maksud", 1, 0);
        dct.addUsDb("maksud", "maksud", 1, 0);
        assertEquals(2, count("maksud"));
        // Counts order learned words: maksud, added twice, is ahead of makam, and both are ahead
        // of the dictionary word makan.
        assertEquals(Arrays.asList("maksud", "makam", "makan"), type("mak").subList(3, 6));

        dct.addUsDb("Bandung", "ke Bandung", 1, 0);
        assertEquals("Bandung", type("bandu").get(3));
        dct.addUsDb("Bogor", "Bogor", 1, 0);
        // Bogor, learned with no word before it, is offered in lower case, while Bandung after
        // "ke" keeps its capital.
        assertEquals("bogor", type("bog").get(3));

        // With 0 as the third argument, the word is not offered afterwards.
        dct.addUsDb("qwerty", "qwerty", 0, 0);
        assertFalse(type("qwer").contains("qwerty"));

        for(String w : new String[]{"satu", "dua", "tiga", "empat", "lima", "enam", "tiga"})
            dct.addUsDb(w, "saya " + w, 1, 0);
        // Five predictions follow: tiga, added twice, leads, and the rest come newest first, so
        // the oldest, satu, is left out.
        assertEquals(Arrays.asList("0", "0", "tiga", "enam", "lima", "empat", "dua"), predict("saya "));
    }

    @Test
    public void forgetsWords() throws Exception {
        dct.addUsDb("Jakarta", "ke Jakarta", 1, 0);
        // delUsDb returns 1 when it removes the word, which also drops its prediction after "ke ".
        assertEquals(1, dct.delUsDb("", "Jakarta"));
        assertFalse(type("jak").contains("Jakarta"));
        assertEquals(Arrays.asList("0", "0"), predict("ke "));

        assertEquals(0, dct.delUsDb("", "Jakarta"));
        assertEquals(0, dct.delUsDb("", ""));
    }

    @Test
    public void doublesLetterOfKey() throws Exception {
        // After this key string, mq and mqf both complete to maaf, and the first entry becomes
        // "a".
        dct.sendKeys("aqbbccddeeffgghhiijjkkllmmnnoopp");
        List<String> list = type("mq");
        assertEquals(Arrays.asList("a", "maaf", "mq", "maaf"), list.subList(0, 4));
        list = type("mqf");
        assertEquals(Arrays.asList("a", "maaf", "mqf", "maaf"), list.subList(0, 4));

        // The same string with a trailing 1 turns this matching off.
        dct.sendKeys("aqbbccddeeffgghhiijjkkllmmnnoopp1");
        assertFalse(type("mq").contains("maaf"));
    }

    @Test
    public void splitsWordsTypedTogether() throws Exception {
        // Words typed without a space are split; the first entry becomes "2".
        assertEquals(Arrays.asList("2", "saya makan", "sayamak", "saya makan"), type("sayamak").subList(0, 4));

        dct.sendKeys("aabbccddeeffgghhiijj-kllmmnnoopp");
        // With this key string, a hyphen in the typed text also marks the split.
        assertEquals(Arrays.asList("2", "saya makan", "saya-mak"), type("saya-mak").subList(0, 3));
    }

    @Test
    public void correctsMistypedWord() throws Exception {
        List<String> rum = type("rum");
        List<String> rume = type("rume");
        assertEquals("1", rume.get(0));
        // A non-prefix like "rume" sets the first entry to "1" yet keeps the same candidates as
        // "rum".
        assertEquals(rum.subList(3, rum.size()), rume.subList(3, rume.size()));

        List<String> list = type("rumehn");
        assertEquals("rumahnya", list.get(1));
    }
}

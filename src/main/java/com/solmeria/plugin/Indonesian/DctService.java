/*
 * Serves keyboard word candidates through a bound IPC interface backed by SQLite. onBind unpacks
 * three gzip-compressed dictionary databases when they are absent, creates a user database of 27
 * word tables, and opens the read handles the lookups share. CandidateList turns typed text into a
 * list whose first three slots hold a flag, a lead word and the typed text. It tries user words,
 * dictionary tables picked by letter and prefix, doubled letters, two-word splits and wildcards in
 * turn, steered by state kept between calls. addUsDb and delUsDb keep user words and their recent
 * followers, which an empty word returns as next-word suggestions, and sendKeys must supply the
 * key pairs first.
 */
package com.solmeria.plugin.Indonesian;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.RemoteException;

import com.solmeria.plugin.IDctService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * A bound-only service: all lookup and update work happens in the binder that onBind returns. The
 * four database handles below are null until onBind assigns them, so the binder methods that query
 * them depend on a bind having completed first.
 */
public class DctService extends Service {

    /**
     * One helper per database file. The three dictionary helpers are only ever opened for reading,
     * while userHelper is also opened for writing by onBind, addUsDb and delUsDb.
     */
    MySQLiteHelper idnHelper = new MySQLiteHelper(this);
    MySQLiteHelper1 idnHelper1 = new MySQLiteHelper1(this);
    MySQLiteHelper2 idnHelper2 = new MySQLiteHelper2(this);
    /**
     * userHelper backs the 27 usTB tables, one per letterTable value, whose rows hold a word (cr),
     * a use count (c) and five follower slots (af1 to af5), in the column order of the create
     * statement in onBind.
     */
    MySQLiteHelperu userHelper = new MySQLiteHelperu(this);

    /**
     * Read handles assigned in onBind. idnDb holds the IDN tables chosen by letterTable, idnDb1
     * the IDN tables chosen by prefix2Table, and idnDb2 both the IDN tables chosen by prefix3Table
     * and the IDN99 tables chosen by prefix4Table.
     */
    SQLiteDatabase idnDb;
    SQLiteDatabase idnDb1;
    SQLiteDatabase idnDb2;
    /**
     * userDb is closed and replaced by a new readable handle after each write in addUsDb and
     * delUsDb, so code must read the field again rather than keep an earlier handle.
     */
    SQLiteDatabase userDb;

    /**
     * The binder's fields persist across calls and carry the typing state that CandidateList reads
     * and updates, so the results of one call depend on the calls made before it.
     */
    private final IDctService.Stub myBinder = new IDctService.Stub() {

        // Sixteen character pairs filled by sendKeys. isDbl maps a pair's second character back to
        // its first, and CandidateList compares the first characters of pairs 10 and 11 against
        // the letter after a known prefix to detect a word gap.
        private char[][] key = new char[16][2];

        // The list returned after the last direct hit, or the bare three-slot list built on a miss
        // with nothing earlier to show. A later miss returns this same object after rewriting its
        // flag, lead and typed slots, and delUsDb sets it to null after a removal.
        List<String> prlist = null;
        // Counts calls in a row without a common-word hit. It resets to 0 on an empty word or a
        // direct hit, and is combined with missCount to give missweight.
        int streak = 0;
        // Counts calls in a row whose direct passes found neither common nor rare candidates. It
        // resets to 0 whenever either list gets an entry, so it can differ from streak when only
        // rare words were found.
        int missCount = 0;
        // The searched word of the last call whose direct passes found a common word. It bounds
        // where doubled letters are tried and is the starting point for pPrefix in the two-word
        // split and wildcard steps.
        String lastPrefix = "";
        // After a doubled-letter retry succeeds, doubledPrefix holds the rewritten word that later
        // keystrokes are spliced onto. Both this and doubledOffset reset on an empty word or when
        // the typed word gets shorter than the typed part of the prefix.
        String doubledPrefix = "";
        // Grows by one for each successful doubled-letter retry; doubledPrefix.length() -
        // doubledOffset is taken as the number of typed letters that the stored prefix stands for.
        int doubledOffset = 0;
        // Set by preWord when the text before the word is empty or ends a sentence. It capitalizes
        // next-word suggestions and makes addUsDb store a capital first letter in lowercase.
        boolean autoup = false;
        // Set by sendKeys from the 33rd layout character. When true, the doubled-letter splice and
        // retry are skipped, and the first character of pair 11 also counts as a word gap.
        boolean extendedMode = false;

        // Returns at most len+2 strings: slot 0 a flag, slot 1 the lead candidate, slot 2 the
        // typed word, then the candidates from index 3, so len-1 candidates at most. The flag is
        // empty or "a" (doubled letters were used) after a direct hit, "2" for two-word pairs,
        // otherwise a miss count or weight, followed by "1" when a doubled splice happened. An
        // empty word takes a separate path below.
        @Override
        public List<String> CandidateList(String sequence,
                String rawSequence, String word, int len, boolean phraseahead) {

            // Built from scratch on each call; only a successful direct lookup and the bare miss
            // list are remembered in prlist.
            List<String> list = new ArrayList<String>();

            // An empty word means nothing is typed yet. The miss and doubled-letter state resets,
            // and the result is "0","0" followed by next-word suggestions, with no typed-word
            // slot, so here the suggestions start at index 2 rather than 3.
            if(word.equals("")){

                // Clearing the counters here gives the next typed word a fresh start, so its first
                // miss is treated as a first miss after a hit.
                missCount = 0;
                streak = 0;
                lastPrefix = "";
                doubledPrefix = "";
                doubledOffset = 0;

                // These two header slots are all the caller gets when there is no previous word or
                // it has no stored followers.
                list.add("0");
                list.add("0");

                // With an empty word, preWord strips nothing from sequence and returns the last
                // word before the cursor, also setting autoup for the capitalization below.
                String preword = preWord(word,sequence), userchar = "";

                if(!preword.equals("")){
                    // The previous word's first character picks the user table, and upper() on
                    // both sides makes the match ignore case.
                    int n = letterTable(preword.charAt(0));
                    String usquery = "select * from usTB"+n+" where upper(cr) = upper(\""+preword+"\")";
                    Cursor usCursor = userDb.rawQuery(usquery, null);

                    // select * returns the columns in create order, so indexes 2 to 6 are af1 to
                    // af5; at most one row is read.
                    if(usCursor.getCount()>0)
                    {
                        usCursor.moveToFirst();
                        // Stored followers are added in af1 to af5 order, which addUsDb keeps most
                        // recent first, and empty slots are skipped. After a sentence end, autoup
                        // capitalizes each suggestion's first letter.
                        if(!usCursor.getString(2).equals("")){
                            if(autoup){
                                userchar = cap(usCursor.getString(2));
                                list.add(userchar);
                            }
                            else{
                                list.add(usCursor.getString(2));
                            }
                        }

                        if(!usCursor.getString(3).equals("")){
                            if(autoup){
                                userchar = cap(usCursor.getString(3));
                                list.add(userchar);
                            }
                            else{
                                list.add(usCursor.getString(3));
                            }
                        }

                        if(!usCursor.getString(4).equals("")){
                            if(autoup){
                                userchar = cap(usCursor.getString(4));
                                list.add(userchar);
                            }
                            else{
                                list.add(usCursor.getString(4));
                            }
                        }

                        if(!usCursor.getString(5).equals("")){
                            if(autoup){
                                userchar = cap(usCursor.getString(5));
                                list.add(userchar);
                            }
                            else{
                                list.add(usCursor.getString(5));
                            }
                        }

                        if(!usCursor.getString(6).equals("")){
                            if(autoup){
                                userchar = cap(usCursor.getString(6));
                                list.add(userchar);
                            }
                            else{
                                list.add(usCursor.getString(6));
                            }
                        }
                    }
                    // The cursor is closed whether or not a row was found; the empty-word result
                    // is not stored in prlist.
                    usCursor.close();
                }

                return list;
            }

            // capitalue records a capital first letter. The search then runs on the word with its
            // first letter lowered, and each candidate is passed through cap, so "Ab" searches
            // "ab" and shows "Abc".
            boolean capitalue = false;
            // typedWord keeps the caller's text for slot 2 and for the as-typed lookups, because
            // word is rewritten below by low, the doubled splice and quote escaping.
            String typedWord = word;
            // n is reused for every table index below, whether it comes from letterTable or from a
            // prefix table.
            int n = 0;
            Cursor usCursor;
            Cursor idnCursor;
            Cursor idnCursor1;
            Cursor idnCursor2;
            String query = "";
            // last two-letter and three/four-letter prefixes, they choose the dictionary table
            String prefix2 = "";
            // Holds the three-letter prefix, and later the four-letter one; the test for the
            // fourth pass reads the value left by the third pass.
            String prefix3 = "";

            // charAt(0) assumes a non-empty word, which the empty-word return above ensures.
            if(Character.isUpperCase(word.charAt(0))){
                capitalue = true;
                word = low(word);
            }

            // Slots 0 to 2 are placeholders. Slot 0 may become "a" just below, and slots 1 and 2
            // are filled only when a result is returned.
            list.add("");
            list.add("");
            list.add("");

            String quote = "\"";
            boolean quoted = false;

            // The doubled splice. With doubledPrefix "abbc" from typed "abc" (offset 1), a new
            // typed "abcd" is searched as "abbc" + "abcd".substring(3) = "abbcd", and slot 0 is
            // set to "a". If the typed word falls under 3 letters the stored state is dropped and
            // the word is searched as typed.
            if(extendedMode||doubledPrefix.equals(""))
            {}
            else{
                if(word.length()<doubledPrefix.length()-doubledOffset){
                    doubledPrefix = "";
                    doubledOffset = 0;
                    lastPrefix = "";
                }
                else{
                    word = doubledPrefix + word.substring(doubledPrefix.length()-doubledOffset);
                    list.set(0, "a");
                }
            }

            // A double quote would end the SQL string literals built below, so each one is
            // doubled. quoted then keeps the doubled-letter retry, the as-typed lookups and the
            // wildcards after the prefix from running.
            if(word.contains(quote))
            {
                word = word.replaceAll(quote, quote + quote);
                quoted = true;
            }

            // Table 26 collects words whose first character is not an ASCII letter.
            n = letterTable(word.charAt(0));
            // User words first. Rows match in either first-letter case, and exact-length matches
            // sort before longer ones, then by use count c. For "ab", the row "ab" comes before
            // "abc" whatever their counts; at most len rows are read.
            query = "select cr from usTB"+n+" where cr like \""+word+"%\" or cr like \""+cap(word)+"%\" order by (case when length(cr)="+word.length()+" then 1 else 2 end), c desc limit "+len;
            usCursor = userDb.rawQuery(query, null);

            // moveToFirst is only called on a non-empty cursor, so the do-while reads at least one
            // real row.
            if(usCursor.getCount() > 0){
                usCursor.moveToFirst();
                do{
                    String userchar = "";

                    if(capitalue){
                        userchar = cap(usCursor.getString(0));
                    }
                    else{
                        userchar = usCursor.getString(0);
                    }

                    // Duplicates are skipped, and the scan stops once the list holds len+2
                    // entries. With len 8 that is 10 entries, so 7 candidates after the three
                    // header slots.
                    if(!list.contains(userchar)){
                        if(list.size()<len+2)
                            list.add(userchar);
                        else
                            break;
                    }
                }while(usCursor.moveToNext());
            }
            // Cursors are closed after each query because the same local variable is reused for
            // the next one.
            usCursor.close();

            // rare words (frequency rank above 20000) are kept apart
            List<String> rlist = new ArrayList<String>();

            // The first-letter dictionary table in idnDb, searched only while the list still has
            // room. Dictionary rows carry the word in column 0 and a rank f in column 1.
            if(list.size() < len + 2){
                // The same prefix match and exact-length ordering as the user query; rows within
                // each length group come back in whatever order SQLite returns them.
                query = "select * from IDN"+n+" where idn like \""+word+"%\" or idn like \""+cap(word)+"%\" order by (case when length(idn)="+word.length()+" then 1 else 2 end)  limit "+len;
                idnCursor = idnDb.rawQuery(query, null);

                if(idnCursor.getCount() > 0){
                    idnCursor.moveToFirst();
                    do{
                        String idncharacter = "";
                        int f = 0;

                        if(capitalue){
                            idncharacter = cap(idnCursor.getString(0));
                        }
                        else{
                            idncharacter = idnCursor.getString(0);
                        }
                        // A rank of 20001 or more marks a rare word, which is held in rlist so
                        // that common words take the first candidate positions.
                        f = idnCursor.getInt(1);

                        // The room check counts rlist as well, so rare words also use up space
                        // that common words from later passes could have had.
                        if(list.size()+rlist.size()<len + 2){
                            if(f<20001)
                            {
                                if(!list.contains(idncharacter))
                                    list.add(idncharacter);
                            }
                            else{
                                if(!rlist.contains(idncharacter))
                                    rlist.add(idncharacter);
                            }
                        }else{
                            break;
                        }
                    }while(idnCursor.moveToNext());
                }
                idnCursor.close();
            }

            // Second pass: the idnDb1 table for the word's first two letters, chosen by
            // prefix2Table. It needs at least two letters.
            if(list.size()< len + 2 && word.length() > 1){
                // Only the first letter is lowered by low, so the prefix table lookup assumes the
                // second letter is already lowercase.
                prefix2 = low(word.substring(0,2));
                n = prefix2Table(prefix2);

                query = "select * from IDN"+n+" where idn like \""+word+"%\" or idn like \""+cap(word)+"%\" order by (case when length(idn)="+word.length()+" then 1 else 2 end)  limit "+len;
                idnCursor1 = idnDb1.rawQuery(query, null);

                if(idnCursor1.getCount() > 0){
                    idnCursor1.moveToFirst();
                    do{
                        String idncharacter = "";
                        int f = 0;

                        if(capitalue){
                            idncharacter = cap(idnCursor1.getString(0));
                        }
                        else{
                            idncharacter = idnCursor1.getString(0);
                        }
                        f = idnCursor1.getInt(1);

                        if(list.size()+rlist.size()<len + 2){
                            if(f<20001)
                            {
                                if(!list.contains(idncharacter))
                                    list.add(idncharacter);
                            }
                            else{
                                if(!rlist.contains(idncharacter))
                                    rlist.add(idncharacter);
                            }
                        }else{
                            break;
                        }
                    }while(idnCursor1.moveToNext());
                }
                idnCursor1.close();
            }

            // Third pass, only when the first two letters are a syllable that isTwoLetterSyllable
            // accepts: the idnDb2 table for the first three letters. It reads the prefix2 set by
            // the second pass; when that pass did not run, the length or room condition here fails
            // as well.
            if(list.size()+rlist.size()< len + 2 && word.length() > 2 && isTwoLetterSyllable(prefix2)){
                prefix3 = low(word.substring(0,3));

                // prefix3Table maps the three letters to one of the idnDb2 tables, for example
                // "bea" to IDN0.
                n = prefix3Table(prefix3);

                query = "select * from IDN"+n+" where idn like \""+word+"%\" or idn like \""+cap(word)+"%\" order by (case when length(idn)="+word.length()+" then 1 else 2 end)  limit "+len;

                idnCursor2 = idnDb2.rawQuery(query, null);

                if(idnCursor2.getCount() > 0){
                    idnCursor2.moveToFirst();
                    do{
                        String idncharacter = "";
                        int f = 0;

                        if(capitalue){
                            idncharacter = cap(idnCursor2.getString(0));
                        }
                        else{
                            idncharacter = idnCursor2.getString(0);
                        }
                        f = idnCursor2.getInt(1);

                        if(list.size()+rlist.size()<len + 2){
                            if(f<20001)
                            {
                                if(!list.contains(idncharacter))
                                    list.add(idncharacter);
                            }
                            else{
                                if(!rlist.contains(idncharacter))
                                    rlist.add(idncharacter);
                            }
                        }else{
                            break;
                        }
                    }while(idnCursor2.moveToNext());
                }
                idnCursor2.close();
            }

            // Fourth pass, for words of at least four letters starting with mem or men: the IDN99
            // tables in idnDb2, chosen by the first four letters. isSpecialPrefix reads the
            // prefix3 that the third pass stored.
            if(list.size()+rlist.size()< len + 2 && word.length() > 3 && isSpecialPrefix(prefix3)){
                prefix3 = low(word.substring(0,4));

                // prefix3 now holds four letters, so later isSpecialPrefix tests in this call
                // compare against a four-letter string until a new three-letter prefix is stored.
                n = prefix4Table(prefix3);

                // The table name is "IDN99" followed by the prefix4Table result, so these tables
                // are separate from the three-letter IDN tables in the same database.
                query = "select * from IDN99"+n+" where idn like \""+word+"%\" or idn like \""+cap(word)+"%\" order by (case when length(idn)="+word.length()+" then 1 else 2 end)  limit "+len;

                idnCursor2 = idnDb2.rawQuery(query, null);

                if(idnCursor2.getCount() > 0){
                    idnCursor2.moveToFirst();
                    do{
                        String idncharacter = "";
                        int f = 0;

                        if(capitalue){
                            idncharacter = cap(idnCursor2.getString(0));
                        }
                        else{
                            idncharacter = idnCursor2.getString(0);
                        }
                        f = idnCursor2.getInt(1);

                        if(list.size()+rlist.size()<len + 2){
                            if(f<20001)
                            {
                                if(!list.contains(idncharacter))
                                    list.add(idncharacter);
                            }
                            else{
                                if(!rlist.contains(idncharacter))
                                    rlist.add(idncharacter);
                            }
                        }else{
                            break;
                        }
                    }while(idnCursor2.moveToNext());
                }
                idnCursor2.close();
            }

            // More than three entries means at least one candidate beyond the header slots,
            // counting rare words too.
            if((list.size()+rlist.size())>3){
                missCount = 0;
            }
            else{
                missCount++;
            }

            // A direct hit with at least one common word. The searched word becomes lastPrefix,
            // rare words fill any remaining room after the common ones, and the list is saved in
            // prlist for a later miss.
            if(list.size()>3){
                streak = 0;
                lastPrefix = word;
                if(rlist.size()>0){
                    // Rare words are added only while the list has fewer than len+2 entries, and
                    // never twice.
                    for(int j=0;j<rlist.size()&&list.size()<len+2;j++){
                        if(!list.contains(rlist.get(j)))
                            list.add(rlist.get(j));
                    }
                }

                if(capitalue){
                    word = cap(word);
                }

                // If the searched word is itself a candidate, it becomes slot 1 and moves to index
                // 3. For [ "", "", "", "abc", "ab" ] with word "ab", a is 4, slot 1 becomes "ab",
                // and the list becomes [ "", "ab", "", "ab", "abc" ].
                int a = list.indexOf(word);
                if(a>0){
                    if(list.get(1).equals(""))
                    {
                        list.set(1,word);
                        list.remove(a);
                        list.add(3,word);
                    }
                }
                else{
                    // Otherwise the first candidate leads; index 3 exists because the list holds
                    // more than three entries here.
                    if(list.get(1).equals(""))
                        list.set(1,list.get(3));
                }

                // Slot 2 is written only after the indexOf search, which could otherwise find the
                // typed word sitting in slot 2.
                list.set(2, typedWord);

                // prlist keeps the same object that is returned, so a later miss that rewrites
                // prlist also changes any list the caller still holds.
                prlist = list;

                return list;
            }

            // No common word was found directly, so the fallbacks below run.
            streak++;

            // missweight is 0 with no miss and 1 on the first miss right after a hit. It is 2 when
            // this is the first miss but streak shows earlier calls without a common word, and
            // otherwise missCount itself, so missCount 3 gives 3.
            int missweight = missCount;

            if(missCount==1){
                if(streak>1)
                    missweight = 2;
                else
                    missweight = 1;
            }else if(missCount==0){
                missweight = 0;
            }

            // The doubled-letter retry, skipped in extended mode and for quoted words. One letter
            // is replaced by two copies of the first character of the pair whose second character
            // it is, and the dictionary passes run again on that word, tword, keeping its rare
            // words in tlist.
            if(!extendedMode && !quoted)
            {
                String tword = "";
                List<String> tlist = new ArrayList<String>();
                int m;

                // retry with a letter typed on a key that also stands for a double letter
                if(lastPrefix.length() > 0)
                {
                    // got tells whether the first scan found a letter to double. If it did not,
                    // the second scan looks at the letters inside lastPrefix.
                    boolean got = false;
                    // With a previous hit, letters are tried from the end of the word back to the
                    // last letter of lastPrefix. For lastPrefix "abc" and word "abcxy", m runs 4,
                    // 3, 2, and only the first match is doubled.
                    for(m=word.length()-1;m>lastPrefix.length()-2;m--){
                        String c = isDbl(word.charAt(m));
                        prefix2 = c;
                        if(!c.equals(""))
                        {
                            // For a pair (p, q) and word "aqe", m is 1 and tword becomes "a" +
                            // "pp" + "e" = "appe", one letter longer than the word.
                            tword = word.substring(0, m) + c + c + word.substring(m+1);
                            got = true;
                            break;
                        }
                    }

                    // The second scan runs from the second-to-last letter of lastPrefix down to
                    // index 1.
                    if(!got&&lastPrefix.length()>1){
                        // Index 0 is never replaced, so tword keeps the word's first letter.
                        for(m=lastPrefix.length()-2;m>0;m--){
                            String c = isDbl(word.charAt(m));
                            prefix2 = c;
                            if(!c.equals(""))
                            {
                                tword = word.substring(0, m) + c + c + word.substring(m+1);
                                break;
                            }
                        }
                    }
                }
                else
                {
                    // Without a previous hit, letters are tried from index 1 forward, and the
                    // first one that has a pair is doubled.
                    for(m=1;m<word.length();m++){
                        String c = isDbl(word.charAt(m));
                        prefix2 = c;
                        if(!c.equals(""))
                        {
                            tword = word.substring(0, m) + c + c + word.substring(m+1);
                            break;
                        }
                    }
                }

                // An empty tword means no letter has a pair, or sendKeys has not stored any pairs,
                // so the retry is skipped.
                if(!tword.equals(""))
                {
                    // tword starts with the same letter as word, so n picks the same first-letter
                    // tables as the direct passes did.
                    n = letterTable(tword.charAt(0));
                    query = "select cr from usTB"+n+" where cr like \""+tword+"%\" or cr like \""+cap(tword)+"%\" order by (case when length(cr)="+tword.length()+" then 1 else 2 end), c desc limit "+len;
                    usCursor = userDb.rawQuery(query, null);

                    if(usCursor.getCount() > 0){
                        usCursor.moveToFirst();
                        do{
                            String userchar = "";

                            if(capitalue){
                                userchar = cap(usCursor.getString(0));
                            }
                            else{
                                userchar = usCursor.getString(0);
                            }

                            if(!list.contains(userchar)){
                                if(list.size()<len+2)
                                    list.add(userchar);
                                else
                                    break;
                            }
                        }while(usCursor.moveToNext());
                    }
                    usCursor.close();

                    // This room check counts list and tlist but not rlist, so rare words from the
                    // direct passes do not limit the retry.
                    if(list.size()+tlist.size()<len + 2){
                        // The query reuses n from the user-table lookup above, which is the
                        // first-letter index for tword.
                        query = "select * from IDN"+n+" where idn like \""+tword+"%\" or idn like \""+cap(tword)+"%\" order by (case when length(idn)="+tword.length()+" then 1 else 2 end)  limit "+len;

                        idnCursor = idnDb.rawQuery(query, null);

                        if(idnCursor.getCount() > 0){
                            idnCursor.moveToFirst();
                            do{
                                String idncharacter = "";
                                int f = 0;

                                if(capitalue){
                                    idncharacter = cap(idnCursor.getString(0));
                                }
                                else{
                                    idncharacter = idnCursor.getString(0);
                                }
                                f = idnCursor.getInt(1);

                                // Rare retry matches go to tlist, so they can be ranked after the
                                // common ones or dropped later.
                                if(list.size()+tlist.size()<len + 2){
                                    if(f<20001)
                                    {
                                        if(!list.contains(idncharacter))
                                            list.add(idncharacter);
                                    }
                                    else{
                                        if(!tlist.contains(idncharacter))
                                            tlist.add(idncharacter);
                                    }
                                }else{
                                    break;
                                }
                            }while(idnCursor.moveToNext());
                        }
                        idnCursor.close();
                    }

                    // The same prefix-table cascade as the direct passes, now on tword, and it
                    // again sets prefix2 and prefix3 for the tests that follow.
                    if(list.size()+tlist.size()< len + 2 && tword.length() > 1){
                        prefix2 = low(tword.substring(0,2));
                        n = prefix2Table(prefix2);

                        query = "select * from IDN"+n+" where idn like \""+tword+"%\" or idn like \""+cap(tword)+"%\" order by (case when length(idn)="+tword.length()+" then 1 else 2 end)  limit "+len;
                        idnCursor1 = idnDb1.rawQuery(query, null);

                        if(idnCursor1.getCount() > 0){
                            idnCursor1.moveToFirst();
                            do{
                                String idncharacter = "";
                                int f = 0;

                                if(capitalue){
                                    idncharacter = cap(idnCursor1.getString(0));
                                }
                                else{
                                    idncharacter = idnCursor1.getString(0);
                                }
                                f = idnCursor1.getInt(1);

                                if(list.size()+tlist.size()<len + 2){
                                    if(f<20001)
                                    {
                                        if(!list.contains(idncharacter))
                                            list.add(idncharacter);
                                    }
                                    else{
                                        if(!tlist.contains(idncharacter))
                                            tlist.add(idncharacter);
                                    }
                                }else{
                                    break;
                                }
                            }while(idnCursor1.moveToNext());
                        }
                        idnCursor1.close();
                    }

                    // Reads the prefix2 just stored from tword in the pass above.
                    if(list.size()+tlist.size()< len + 2 && tword.length() > 2 && isTwoLetterSyllable(prefix2)){
                        prefix3 = low(tword.substring(0,3));

                        n = prefix3Table(prefix3);

                        query = "select * from IDN"+n+" where idn like \""+tword+"%\" or idn like \""+cap(tword)+"%\" order by (case when length(idn)="+tword.length()+" then 1 else 2 end)  limit "+len;

                        idnCursor2 = idnDb2.rawQuery(query, null);

                        if(idnCursor2.getCount() > 0){
                            idnCursor2.moveToFirst();
                            do{
                                String idncharacter = "";
                                int f = 0;

                                if(capitalue){
                                    idncharacter = cap(idnCursor2.getString(0));
                                }
                                else{
                                    idncharacter = idnCursor2.getString(0);
                                }
                                f = idnCursor2.getInt(1);

                                if(list.size()+tlist.size()<len + 2){
                                    if(f<20001)
                                    {
                                        if(!list.contains(idncharacter))
                                            list.add(idncharacter);
                                    }
                                    else{
                                        if(!tlist.contains(idncharacter))
                                            tlist.add(idncharacter);
                                    }
                                }else{
                                    break;
                                }
                            }while(idnCursor2.moveToNext());
                        }
                        idnCursor2.close();
                    }

                    // prefix3 here comes from tword's third-letter pass and is widened to four
                    // letters for prefix4Table.
                    if(list.size()+tlist.size()< len + 2 && tword.length() > 3 && isSpecialPrefix(prefix3)){
                        prefix3 = low(tword.substring(0,4));

                        n = prefix4Table(prefix3);

                        query = "select * from IDN99"+n+" where idn like \""+tword+"%\" or idn like \""+cap(tword)+"%\" order by (case when length(idn)="+tword.length()+" then 1 else 2 end)  limit "+len;

                        idnCursor2 = idnDb2.rawQuery(query, null);

                        if(idnCursor2.getCount() > 0){
                            idnCursor2.moveToFirst();
                            do{
                                String idncharacter = "";
                                int f = 0;

                                if(capitalue){
                                    idncharacter = cap(idnCursor2.getString(0));
                                }
                                else{
                                    idncharacter = idnCursor2.getString(0);
                                }
                                f = idnCursor2.getInt(1);

                                if(list.size()+tlist.size()<len + 2){
                                    if(f<20001)
                                    {
                                        if(!list.contains(idncharacter))
                                            list.add(idncharacter);
                                    }
                                    else{
                                        if(!tlist.contains(idncharacter))
                                            tlist.add(idncharacter);
                                    }
                                }else{
                                    break;
                                }
                            }while(idnCursor2.moveToNext());
                        }
                        idnCursor2.close();
                    }
                }

                // the word as typed, when the doubled prefix changed it
                List<String> slist = new ArrayList<String>();

                // word differs from low(typedWord) only after the doubled splice, since quoted
                // words never reach this block. slist then gathers matches for the letters
                // actually typed, with no rank split and its own len+2 cap.
                if(!word.equals(low(typedWord))){
                    // This n from typedWord is reused by the first-letter dictionary query that
                    // follows.
                    n = letterTable(typedWord.charAt(0));
                    query = "select cr from usTB"+n+" where cr like \""+typedWord+"%\" or cr like \""+cap(typedWord)+"%\" order by (case when length(cr)="+typedWord.length()+" then 1 else 2 end), c desc limit "+len;
                    usCursor = userDb.rawQuery(query, null);

                    if(usCursor.getCount() > 0){
                        usCursor.moveToFirst();
                        do{
                            String ux = "";
                            if(capitalue){
                                ux = cap(usCursor.getString(0));
                            }
                            else{
                                ux = usCursor.getString(0);
                            }

                            if(!slist.contains(ux)){
                                // Unlike list, slist has no header slots, so its cap of len+2
                                // entries means up to len+2 words.
                                if(slist.size()>=len+2)
                                    break;
                                slist.add(ux);
                            }
                        }while(usCursor.moveToNext());
                    }
                    usCursor.close();

                    // Runs only while slist has room; the same n is reused for the first-letter
                    // IDN table.
                    if(slist.size()<len+2){
                        query = "select * from IDN"+n+" where idn like \""+typedWord+"%\" or idn like \""+cap(typedWord)+"%\" order by (case when length(idn)="+typedWord.length()+" then 1 else 2 end)  limit "+len;
                        idnCursor = idnDb.rawQuery(query, null);

                        if(idnCursor.getCount() > 0){
                            idnCursor.moveToFirst();
                            do{
                                String sd = "";
                                if(capitalue){
                                    sd = cap(idnCursor.getString(0));
                                }
                                else{
                                    sd = idnCursor.getString(0);
                                }

                                if(!slist.contains(sd)){
                                    if(slist.size()>=len+2)
                                        break;
                                    slist.add(sd);
                                }
                            }while(idnCursor.moveToNext());
                        }
                        idnCursor.close();
                    }

                    // prefix2 is set from typedWord here, so the three-letter test below checks
                    // the typed letters rather than tword.
                    if(slist.size()<len+2 && typedWord.length()>1){
                        prefix2 = low(typedWord.substring(0,2));
                        n = prefix2Table(prefix2);
                        query = "select * from IDN"+n+" where idn like \""+typedWord+"%\" or idn like \""+cap(typedWord)+"%\" order by (case when length(idn)="+typedWord.length()+" then 1 else 2 end)  limit "+len;
                        idnCursor1 = idnDb1.rawQuery(query, null);

                        if(idnCursor1.getCount() > 0){
                            idnCursor1.moveToFirst();
                            do{
                                String sox = "";
                                if(capitalue){
                                    sox = cap(idnCursor1.getString(0));
                                }
                                else{
                                    sox = idnCursor1.getString(0);
                                }

                                if(!slist.contains(sox)){
                                    if(slist.size()>=len+2)
                                        break;
                                    slist.add(sox);
                                }
                            }while(idnCursor1.moveToNext());
                        }
                        idnCursor1.close();
                    }

                    if(slist.size()<len+2 && typedWord.length()>2 && isTwoLetterSyllable(prefix2)){
                        prefix3 = low(typedWord.substring(0,3));
                        n = prefix3Table(prefix3);
                        query = "select * from IDN"+n+" where idn like \""+typedWord+"%\" or idn like \""+cap(typedWord)+"%\" order by (case when length(idn)="+typedWord.length()+" then 1 else 2 end)  limit "+len;
                        idnCursor2 = idnDb2.rawQuery(query, null);

                        if(idnCursor2.getCount() > 0){
                            idnCursor2.moveToFirst();
                            do{
                                String sy = "";
                                if(capitalue){
                                    sy = cap(idnCursor2.getString(0));
                                }
                                else{
                                    sy = idnCursor2.getString(0);
                                }

                                if(!slist.contains(sy)){
                                    if(slist.size()>=len+2)
                                        break;
                                    slist.add(sy);
                                }
                            }while(idnCursor2.moveToNext());
                        }
                        idnCursor2.close();
                    }

                    if(slist.size()<len+2 && typedWord.length()>3 && isSpecialPrefix(prefix3)){
                        prefix3 = low(typedWord.substring(0,4));
                        n = prefix4Table(prefix3);
                        query = "select * from IDN99"+n+" where idn like \""+typedWord+"%\" or idn like \""+cap(typedWord)+"%\" order by (case when length(idn)="+typedWord.length()+" then 1 else 2 end)  limit "+len;
                        idnCursor2 = idnDb2.rawQuery(query, null);

                        if(idnCursor2.getCount() > 0){
                            idnCursor2.moveToFirst();
                            do{
                                String sy = "";
                                if(capitalue){
                                    sy = cap(idnCursor2.getString(0));
                                }
                                else{
                                    sy = idnCursor2.getString(0);
                                }

                                if(!slist.contains(sy)){
                                    if(slist.size()>=len+2)
                                        break;
                                    slist.add(sy);
                                }
                            }while(idnCursor2.moveToNext());
                        }
                        idnCursor2.close();
                    }
                }

                // The retry found a common word. tword becomes doubledPrefix so later keystrokes
                // are spliced onto it, and doubledOffset grows by one.
                if(list.size()>3){
                    // With tword "appe" and offset 1, a following typed "aqe" plus one letter
                    // keeps length 4, not below 4 - 1, so it is searched as "appe" plus the new
                    // letter.
                    doubledPrefix = tword;
                    doubledOffset++;

                    // Leftovers fill any remaining room in the order tlist, rlist, slist, with no
                    // duplicates.
                    if(tlist.size()>0){
                        for(int j=0;j<tlist.size()&&list.size()<len+2;j++){
                            if(!list.contains(tlist.get(j)))
                                list.add(tlist.get(j));
                        }
                    }
                    if(rlist.size()>0){
                        for(int j=0;j<rlist.size()&&list.size()<len+2;j++){
                            if(!list.contains(rlist.get(j)))
                                list.add(rlist.get(j));
                        }
                    }
                    if(slist.size()>0){
                        for(int j=0;j<slist.size()&&list.size()<len+2;j++){
                            if(!list.contains(slist.get(j)))
                                list.add(slist.get(j));
                        }
                    }

                    // Slot 0 "a" tells the caller that the shown words come from the doubled form,
                    // not from the letters as typed.
                    list.set(0, "a");
                    // pW is the first candidate cut to tword's length, word.length()+1, which is
                    // tword as spelled in that candidate. If that string is itself a candidate it
                    // is promoted to slot 1.
                    String pW = list.get(3).substring(0, word.length()+1);

                    int a = list.indexOf(pW);
                    if(a>0){
                        if(list.get(1).equals(""))
                        {
                            list.set(1,pW);
                            list.remove(a);
                            list.add(3,pW);
                        }
                    }
                    else{
                        if(list.get(1).equals(""))
                            list.set(1,list.get(3));
                    }

                    list.set(2, typedWord);

                    return list;
                }

                // No common word yet, but leftovers exist. When rlist has entries, only rare
                // direct hits are added; otherwise the rare retry words are added with flag "a",
                // followed by the as-typed words.
                if(rlist.size()+tlist.size()+slist.size()>0){
                    if(rlist.size()>0){
                        for(int j=0;j<rlist.size()&&list.size()<len+2;j++){
                            if(!list.contains(rlist.get(j)))
                                list.add(rlist.get(j));
                        }
                    }
                    else{
                        // The "a" flag is set only when tlist contributes, because only those
                        // entries depend on the doubled form.
                        if(tlist.size()>0){
                            list.set(0, "a");
                            for(int j=0;j<tlist.size()&&list.size()<len+2;j++){
                                if(!list.contains(tlist.get(j)))
                                    list.add(tlist.get(j));
                            }
                        }
                        if(slist.size()>0){
                            for(int j=0;j<slist.size()&&list.size()<len+2;j++){
                                if(!list.contains(slist.get(j)))
                                    list.add(slist.get(j));
                            }
                        }
                    }

                    // word is capitalized for the indexOf search so it can match candidates that
                    // cap changed.
                    if(capitalue){
                        word = cap(word);
                    }

                    int a = list.indexOf(word);
                    if(a>0){
                        if(list.get(1).equals(""))
                        {
                            list.set(1,word);
                            list.remove(a);
                            list.add(3,word);
                        }
                    }
                    else{
                        if(list.get(1).equals(""))
                            list.set(1,list.get(3));
                    }

                    list.set(2, typedWord);

                    return list;
                }
            }
            else
            {
                // In extended mode or for a quoted word, only rare direct hits can still give a
                // result at this stage.
                if(rlist.size()>0){
                    for(int j=0;j<rlist.size()&&list.size()<len+2;j++){
                        if(!list.contains(rlist.get(j)))
                            list.add(rlist.get(j));
                    }

                    if(capitalue){
                        word = cap(word);
                    }

                    int a = list.indexOf(word);
                    if(a>0){
                        if(list.get(1).equals(""))
                        {
                            list.set(1,word);
                            list.remove(a);
                            list.add(3,word);
                        }
                    }
                    else{
                        if(list.get(1).equals(""))
                            list.set(1,list.get(3));
                    }

                    list.set(2, typedWord);

                    return list;
                }
            }

            // pPrefix is the part of the word believed to form a known word. If lastPrefix "abc"
            // is in word "abcde", it stays "abc". A word "abx" that does not contain it and is not
            // shorter gives "ab", and a word "ax" gives "ax".
            String pPrefix = lastPrefix;

            // A one-letter lastPrefix that does not appear in the word gives an empty pPrefix. An
            // empty lastPrefix stays empty, because every string contains "".
            if(lastPrefix.length()>1)
            {
                // contains matches lastPrefix anywhere in the word, not only at its start.
                if(!word.contains(lastPrefix)){
                    if(word.length()>=lastPrefix.length()){
                        pPrefix = lastPrefix.substring(0, lastPrefix.length()-1);
                    }
                    else
                        pPrefix = word;
                }
            }
            else if(!word.contains(lastPrefix))
                pPrefix = "";

            // try the word as the known prefix followed by a second word
            if(pPrefix.length() > 1)
            {
                // Needs a word longer than lastPrefix with at least two letters after pPrefix.
                // Those two letters ensure restwd is not empty and that a second word still has a
                // letter after a gap character is dropped.
                if(lastPrefix.length()<word.length()){
                    if(word.length() - pPrefix.length()>1){

                        // pPrefix must begin some known word. Any user word counts; otherwise a
                        // dictionary word of rank below 10001 from the first-letter, two-letter,
                        // three-letter or four-letter tables, checked in turn until one matches.
                        int n2 = letterTable(pPrefix.charAt(0));
                        // Only the row count matters, so no ordering is applied.
                        query = "select cr from usTB"+n2+" where cr like \""+pPrefix+"%\" or cr like \""+cap(pPrefix)+"%\" limit "+len;
                        usCursor = userDb.rawQuery(query, null);

                        // gotprefix decides whether restwd is searched as a second word and
                        // whether the gap-character check below is tried.
                        boolean gotprefix = false;
                        if(usCursor.getCount() > 0)
                            gotprefix = true;
                        usCursor.close();

                        // Each dictionary check runs only when every earlier check failed,
                        // following the same letter, two-letter, three-letter and four-letter
                        // order as the direct passes.
                        if(!gotprefix){
                            // The stricter rank limit of 10001 keeps rare words from validating a
                            // prefix.
                            query = "select idn from IDN"+n2+" where (idn like \""+pPrefix+"%\" or idn like \""+cap(pPrefix)+"%\") and f <10001 limit "+len;
                            usCursor = idnDb.rawQuery(query, null);

                            if(usCursor.getCount()>0)
                                gotprefix = true;

                            usCursor.close();

                            if(!gotprefix && pPrefix.length()>1)
                            {
                                prefix2 = low(pPrefix.substring(0, 2));

                                int a = prefix2Table(prefix2);

                                query = "select idn from IDN"+a+" where (idn like \""+pPrefix+"%\" or idn like \""+cap(pPrefix)+"%\") and f <10001 limit "+len;
                                usCursor = idnDb1.rawQuery(query, null);
                                if(usCursor.getCount()>0)
                                    gotprefix = true;

                                usCursor.close();

                                if(!gotprefix&&pPrefix.length()>2&&isTwoLetterSyllable(prefix2)){
                                    prefix3 = low(pPrefix.substring(0, 3));

                                    a = prefix3Table(prefix3);

                                    query = "select idn from IDN"+a+" where (idn like \""+pPrefix+"%\" or idn like \""+cap(pPrefix)+"%\") and f <10001 limit "+len;
                                    usCursor = idnDb2.rawQuery(query, null);
                                    if(usCursor.getCount()>0)
                                        gotprefix = true;

                                    usCursor.close();

                                    if(!gotprefix&&pPrefix.length()>3&&isSpecialPrefix(prefix3)){
                                        prefix3 = low(pPrefix.substring(0, 4));

                                        a = prefix4Table(prefix3);

                                        query = "select idn from IDN99"+a+" where (idn like \""+pPrefix+"%\" or idn like \""+cap(pPrefix)+"%\") and f <10001 limit "+len;

                                        usCursor = idnDb2.rawQuery(query, null);

                                        if(usCursor.getCount()>0)
                                            gotprefix = true;

                                        usCursor.close();
                                    }
                                }
                            }
                        }

                        // restwd is the tail after pPrefix. For pPrefix "abc" and word "abcdef" it
                        // is "def", and its matches are offered as pairs such as "abc defg".
                        String restwd = word.substring(pPrefix.length());

                        // The restwd check guards charAt(0) below; the length condition above
                        // already gives restwd two or more letters.
                        if(gotprefix && !restwd.equals(""))
                        {
                            // n now follows restwd's first letter, because the second word can
                            // start with any letter.
                            n = letterTable(restwd.charAt(0));
                            query = "select cr from usTB"+n+" where cr like \""+restwd+"%\" or cr like \""+cap(restwd)+"%\" order by (case when length(cr)="+restwd.length()+" then 1 else 2 end), c desc limit "+len;
                            usCursor = userDb.rawQuery(query, null);

                            if(usCursor.getCount() > 0){
                                usCursor.moveToFirst();
                                do{
                                    String sseq = "";

                                    // cap on the whole pair capitalizes only pPrefix's first
                                    // letter, so a capital typed at the start stays at the start
                                    // of the pair.
                                    if(capitalue){
                                        sseq = cap(pPrefix + " " + usCursor.getString(0));
                                    }
                                    else{
                                        sseq = pPrefix + " " + usCursor.getString(0);
                                    }

                                    if(!list.contains(sseq)){
                                        if(list.size()>=len+2)
                                            break;
                                        else{
                                            list.add(sseq);
                                        }
                                    }
                                }while(usCursor.moveToNext());
                            }
                            usCursor.close();

                            if(list.size()<len+2){
                                // Second-word matches from the dictionary take ranks below 20001,
                                // so rare words are never offered inside a pair.
                                query = "select idn from IDN"+n+" where (idn like \""+restwd+"%\" or idn like \""+cap(restwd)+"%\") and f <20001 order by (case when length(idn)="+restwd.length()+" then 1 else 2 end)  limit "+len;
                                idnCursor = idnDb.rawQuery(query, null);

                                if(idnCursor.getCount()>0){
                                    idnCursor.moveToFirst();
                                    do{
                                        String sseq = "";

                                        if(capitalue){
                                            sseq = cap(pPrefix + " " + idnCursor.getString(0));
                                        }
                                        else{
                                            sseq = pPrefix + " " + idnCursor.getString(0);
                                        }

                                        if(!list.contains(sseq)){
                                            if(list.size()>=len+2)
                                                break;
                                            else{
                                                list.add(sseq);
                                            }
                                        }
                                    }while(idnCursor.moveToNext());
                                }
                                idnCursor.close();
                            }

                            if(list.size()<len+2 && restwd.length()>1){
                                prefix2 = low(restwd.substring(0,2));
                                n = prefix2Table(prefix2);
                                query = "select idn from IDN"+n+" where (idn like \""+restwd+"%\" or idn like \""+cap(restwd)+"%\") and f <20001 order by (case when length(idn)="+restwd.length()+" then 1 else 2 end)  limit "+len;
                                idnCursor1 = idnDb1.rawQuery(query, null);
                                if(idnCursor1.getCount()>0){
                                    idnCursor1.moveToFirst();
                                    do{
                                        String sseq = "";

                                        if(capitalue){
                                            sseq = cap(pPrefix + " " + idnCursor1.getString(0));
                                        }
                                        else{
                                            sseq = pPrefix + " " + idnCursor1.getString(0);
                                        }

                                        if(!list.contains(sseq)){
                                            if(list.size()>=len+2)
                                                break;
                                            else{
                                                list.add(sseq);
                                            }
                                        }
                                    }while(idnCursor1.moveToNext());
                                }
                                idnCursor1.close();
                            }

                            if(list.size()<len+2&&restwd.length()>2&&isTwoLetterSyllable(prefix2)){
                                prefix3 = low(restwd.substring(0,3));

                                n = prefix3Table(prefix3);

                                query = "select idn from IDN"+n+" where (idn like \""+restwd+"%\" or idn like \""+cap(restwd)+"%\") and f <20001 order by (case when length(idn)="+restwd.length()+" then 1 else 2 end)  limit "+len;

                                idnCursor2 = idnDb2.rawQuery(query, null);

                                if(idnCursor2.getCount()>0){
                                    idnCursor2.moveToFirst();
                                    do{
                                        String sseq = "";

                                        if(capitalue){
                                            sseq = cap(pPrefix + " " + idnCursor2.getString(0));
                                        }
                                        else{
                                            sseq = pPrefix + " " + idnCursor2.getString(0);
                                        }

                                        if(!list.contains(sseq)){
                                            if(list.size()>=len+2)
                                                break;
                                            else{
                                                list.add(sseq);
                                            }
                                        }
                                    }while(idnCursor2.moveToNext());
                                }

                                idnCursor2.close();
                            }

                            if(list.size()<len+2&&restwd.length()>3&&isSpecialPrefix(prefix3)){
                                prefix3 = low(restwd.substring(0,4));

                                n = prefix4Table(prefix3);

                                query = "select idn from IDN99"+n+" where (idn like \""+restwd+"%\" or idn like \""+cap(restwd)+"%\") and f <20001 order by (case when length(idn)="+restwd.length()+" then 1 else 2 end)  limit "+len;

                                idnCursor2 = idnDb2.rawQuery(query, null);

                                if(idnCursor2.getCount()>0){
                                    idnCursor2.moveToFirst();
                                    do{
                                        String sseq = "";

                                        if(capitalue){
                                            sseq = cap(pPrefix + " " + idnCursor2.getString(0));
                                        }
                                        else{
                                            sseq = pPrefix + " " + idnCursor2.getString(0);
                                        }

                                        if(!list.contains(sseq)){
                                            if(list.size()>=len+2)
                                                break;
                                            else{
                                                list.add(sseq);
                                            }
                                        }
                                    }while(idnCursor2.moveToNext());
                                }
                                idnCursor2.close();
                            }
                        }

                        // Pairs were found, so the flag is "2". pW rebuilds the typed word with a
                        // space after as many letters as the first pair's first word has: "abc
                        // defg" and word "abcdef" give "abc def", which is promoted to slot 1 only
                        // if it is itself a candidate.
                        if(list.size()>3){
                            list.set(0,"2");

                            // split(" ") yields pPrefix as x[0], possibly capitalized, so its
                            // length is where word is cut.
                            String[] x = list.get(3).split(" ");
                            // word is cut at the same length, keeping what was typed rather than
                            // the spelling of the candidate's first word.
                            String pW = word.substring(0, x[0].length());
                            pW = pW + " " + word.substring(x[0].length());

                            if(capitalue){
                                pW = cap(pW);
                            }

                            int a = list.indexOf(pW);
                            if(a>0){
                                if(list.get(1).equals(""))
                                {
                                    list.set(1,pW);
                                    list.remove(a);
                                    list.add(3,pW);
                                }
                            }
                            else{
                                if(list.get(1).equals(""))
                                    list.set(1,list.get(3));
                            }

                            list.set(2, typedWord);

                            return list;
                        }

                        // the second word may start with the key that separates words
                        if(!restwd.equals("")){

                            // If restwd starts with the first character of pair 10, or of pair 11
                            // in extended mode, that character is read as the gap between two
                            // words and dropped. nword keeps at least one letter because restwd
                            // has two or more.
                            if(restwd.substring(0,1).equals(""+key[10][0])||(extendedMode && restwd.substring(0,1).equals(""+key[11][0]))){

                                // For pPrefix "abc" and word "abcXdef", where X is that gap
                                // character, nword is "def".
                                String nword = restwd.substring(1);

                                // Pairs are built as pPrefix + " " + match, so the gap character
                                // itself never appears in a candidate.
                                if(gotprefix){
                                    n = letterTable(nword.charAt(0));
                                    query = "select cr from usTB"+n+" where cr like \""+nword+"%\" or cr like \""+cap(nword)+"%\" order by (case when length(cr)="+nword.length()+" then 1 else 2 end), c desc limit "+len;
                                    usCursor = userDb.rawQuery(query, null);

                                    if(usCursor.getCount() > 0){
                                        usCursor.moveToFirst();
                                        do{
                                            String userchar = "";

                                            if(capitalue){
                                                userchar = cap(pPrefix + " " + usCursor.getString(0));
                                            }
                                            else{
                                                userchar = pPrefix + " " + usCursor.getString(0);
                                            }

                                            if(!list.contains(userchar)){
                                                if(list.size()<len+2)
                                                    list.add(userchar);
                                                else
                                                    break;
                                            }
                                        }while(usCursor.moveToNext());
                                    }
                                    usCursor.close();

                                    if(list.size()<len + 2){

                                        // The rank limit and exact-length ordering are the same as
                                        // in the restwd search above.
                                        query = "select idn from IDN"+n+" where (idn like \""+nword+"%\" or idn like \""+cap(nword)+"%\") and f <20001 order by (case when length(idn)="+nword.length()+" then 1 else 2 end)  limit "+len;

                                        idnCursor = idnDb.rawQuery(query, null);

                                        if(idnCursor.getCount()>0){
                                            idnCursor.moveToFirst();
                                            do{
                                                String idnword = "";
                                                if(capitalue){
                                                    idnword = cap(pPrefix + " " + idnCursor.getString(0));
                                                }
                                                else{
                                                    idnword = pPrefix + " " + idnCursor.getString(0);
                                                }

                                                if(!list.contains(idnword)){
                                                    if(list.size()>=len+2)
                                                        break;
                                                    else{
                                                        list.add(idnword);
                                                    }
                                                }
                                            }while(idnCursor.moveToNext());
                                        }
                                        idnCursor.close();
                                    }

                                    if(list.size()< len + 2 && nword.length() > 1){
                                        prefix2 = low(nword.substring(0,2));

                                        int a = prefix2Table(prefix2);

                                        query = "select idn from IDN"+a+" where (idn like \""+nword+"%\" or idn like \""+cap(nword)+"%\") and f <20001 order by (case when length(idn)="+nword.length()+" then 1 else 2 end)  limit "+len;
                                        idnCursor1 = idnDb1.rawQuery(query, null);

                                        if(idnCursor1.getCount()>0){
                                            idnCursor1.moveToFirst();
                                            do{
                                                String idnword = "";
                                                if(capitalue){
                                                    idnword = cap(pPrefix + " " + idnCursor1.getString(0));
                                                }
                                                else{
                                                    idnword = pPrefix + " " + idnCursor1.getString(0);
                                                }
                                                if(!list.contains(idnword)){
                                                    if(list.size()>=len+2)
                                                        break;
                                                    else
                                                        list.add(idnword);
                                                }

                                                if(!idnCursor1.moveToNext())
                                                    break;
                                            }while(true);
                                        }

                                        idnCursor1.close();
                                    }

                                    if(list.size()< len + 2 && nword.length() > 2 && isTwoLetterSyllable(prefix2))
                                    {
                                        prefix3 = low(nword.substring(0,3));
                                        int a = prefix3Table(prefix3);

                                        query = "select idn from IDN"+a+" where (idn like \""+nword+"%\" or idn like \""+cap(nword)+"%\") and f <20001 order by (case when length(idn)="+nword.length()+" then 1 else 2 end)  limit "+len;
                                        idnCursor2 = idnDb2.rawQuery(query, null);

                                        if(idnCursor2.getCount()>0){
                                            idnCursor2.moveToFirst();
                                            do{
                                                String idnword = "";
                                                if(capitalue){
                                                    idnword = cap(pPrefix + " " + idnCursor2.getString(0));
                                                }
                                                else{
                                                    idnword = pPrefix + " " + idnCursor2.getString(0);
                                                }

                                                if(!list.contains(idnword)){
                                                    if(list.size()>=len+2)
                                                        break;
                                                    else{
                                                        list.add(idnword);
                                                    }
                                                }

                                                if(!idnCursor2.moveToNext())
                                                    break;
                                            }while(true);
                                        }

                                        idnCursor2.close();
                                    }

                                    if(list.size()< len + 2 && nword.length() > 3 && isSpecialPrefix(prefix3))
                                    {
                                        prefix3 = low(nword.substring(0,4));
                                        int a = prefix4Table(prefix3);

                                        query = "select idn from IDN99"+a+" where (idn like \""+nword+"%\" or idn like \""+cap(nword)+"%\") and f <20001 order by (case when length(idn)="+nword.length()+" then 1 else 2 end)  limit "+len;
                                        idnCursor2 = idnDb2.rawQuery(query, null);

                                        if(idnCursor2.getCount()>0){
                                            idnCursor2.moveToFirst();
                                            do{
                                                String idnword = "";
                                                if(capitalue){
                                                    idnword = cap(pPrefix + " " + idnCursor2.getString(0));
                                                }
                                                else{
                                                    idnword = pPrefix + " " + idnCursor2.getString(0);
                                                }

                                                if(!list.contains(idnword)){
                                                    if(list.size()>=len+2)
                                                        break;
                                                    else{
                                                        list.add(idnword);
                                                    }
                                                }

                                                if(!idnCursor2.moveToNext())
                                                    break;
                                            }while(true);
                                        }

                                        idnCursor2.close();
                                    }
                                }
                            }
                        }

                        // Returns pairs found after a gap character. pW still splits the word at
                        // pPrefix's length, so here its second part begins with the gap character.
                        if(list.size()>3){
                            list.set(0,"2");

                            String[] x = list.get(3).split(" ");
                            String pW = word.substring(0, x[0].length());
                            pW = pW + " " + word.substring(x[0].length());

                            if(capitalue){
                                pW = cap(pW);
                            }

                            int a = list.indexOf(pW);
                            if(a>0){
                                if(list.get(1).equals(""))
                                {
                                    list.set(1,pW);
                                    list.remove(a);
                                    list.add(3,pW);
                                }
                            }
                            else{
                                if(list.get(1).equals(""))
                                    list.set(1,list.get(3));
                            }

                            list.set(2, typedWord);

                            return list;
                        }

                        // same split with the prefix one letter shorter
                        if(pPrefix.length()>2 && isTwoLetterSyllable(prefix2)){
                            // sPrefix drops pPrefix's last letter and must begin a word of rank
                            // below 5001, a stricter bar than 10001. For pPrefix "abc" and word
                            // "abcdef", sPrefix is "ab" and rword "cdef". isTwoLetterSyllable
                            // tests whichever prefix2 the steps above last stored.
                            String sPrefix = pPrefix.substring(0, pPrefix.length()-1);

                            // n3 keeps this table index apart from n so the sPrefix checks do not
                            // disturb the earlier index.
                            int n3 = letterTable(sPrefix.charAt(0));
                            query = "select cr from usTB"+n3+" where cr like \""+sPrefix+"%\" or cr like \""+cap(sPrefix)+"%\" limit "+len;
                            usCursor = userDb.rawQuery(query, null);

                            boolean gotshort = false;
                            if(usCursor.getCount() > 0)
                                gotshort = true;
                            usCursor.close();

                            if(!gotshort){
                                // The 5001 limit accepts only common words as a shorter prefix,
                                // because splitting earlier in the word is a larger guess.
                                query = "select idn from IDN"+n3+" where (idn like \""+sPrefix+"%\" or idn like \""+cap(sPrefix)+"%\") and f <5001 limit "+len;
                                usCursor = idnDb.rawQuery(query, null);

                                if(usCursor.getCount()>0)
                                    gotshort = true;

                                usCursor.close();

                                if(!gotshort && sPrefix.length()>1)
                                {
                                    prefix2 = low(sPrefix.substring(0, 2));

                                    int a = prefix2Table(prefix2);

                                    query = "select idn from IDN"+a+" where (idn like \""+sPrefix+"%\" or idn like \""+cap(sPrefix)+"%\") and f <5001 limit "+len;
                                    usCursor = idnDb1.rawQuery(query, null);
                                    if(usCursor.getCount()>0)
                                        gotshort = true;

                                    usCursor.close();

                                    if(!gotshort&&sPrefix.length()>2&&isTwoLetterSyllable(prefix2)){
                                        prefix3 = low(sPrefix.substring(0, 3));

                                        a = prefix3Table(prefix3);

                                        query = "select idn from IDN"+a+" where (idn like \""+sPrefix+"%\" or idn like \""+cap(sPrefix)+"%\") and f <5001 limit "+len;
                                        usCursor = idnDb2.rawQuery(query, null);
                                        if(usCursor.getCount()>0)
                                            gotshort = true;

                                        usCursor.close();

                                        if(!gotshort&&sPrefix.length()>3&&isSpecialPrefix(prefix3)){
                                            prefix3 = low(sPrefix.substring(0, 4));

                                            a = prefix4Table(prefix3);

                                            query = "select idn from IDN99"+a+" where (idn like \""+sPrefix+"%\" or idn like \""+cap(sPrefix)+"%\") and f <5001 limit "+len;
                                            usCursor = idnDb2.rawQuery(query, null);

                                            if(usCursor.getCount()>0)
                                                gotshort = true;

                                            usCursor.close();
                                        }
                                    }
                                }
                            }

                            // rword has at least three letters here, so charAt(0) below always has
                            // a character to read.
                            String rword = word.substring(sPrefix.length());

                            // When sPrefix begins no known word, no pairs are added and the code
                            // goes on to the miss handling.
                            if(gotshort){
                                n3 = letterTable(rword.charAt(0));
                                query = "select cr from usTB"+n3+" where cr like \""+rword+"%\" or cr like \""+cap(rword)+"%\" order by (case when length(cr)="+rword.length()+" then 1 else 2 end), c desc limit "+len;
                                usCursor = userDb.rawQuery(query, null);

                                if(usCursor.getCount()>0){
                                    usCursor.moveToFirst();
                                    do{
                                        String sseq = "";

                                        if(capitalue){
                                            sseq = cap(sPrefix + " " + usCursor.getString(0));
                                        }
                                        else{
                                            sseq = sPrefix + " " + usCursor.getString(0);
                                        }

                                        if(!list.contains(sseq)){
                                            if(list.size()>=len+2)
                                                break;
                                            else{
                                                list.add(sseq);
                                            }
                                        }
                                    }while(usCursor.moveToNext());
                                }
                                usCursor.close();

                                if(list.size()<len+2){
                                    // Second-word matches again take ranks below 20001.
                                    query = "select idn from IDN"+n3+" where (idn like \""+rword+"%\" or idn like \""+cap(rword)+"%\") and f <20001 order by (case when length(idn)="+rword.length()+" then 1 else 2 end)  limit "+len;
                                    idnCursor = idnDb.rawQuery(query, null);

                                    if(idnCursor.getCount()>0){
                                        idnCursor.moveToFirst();
                                        do{
                                            String sseq = "";

                                            if(capitalue){
                                                sseq = cap(sPrefix + " " + idnCursor.getString(0));
                                            }
                                            else{
                                                sseq = sPrefix + " " + idnCursor.getString(0);
                                            }

                                            if(!list.contains(sseq)){
                                                if(list.size()>=len+2)
                                                    break;
                                                else{
                                                    list.add(sseq);
                                                }
                                            }
                                        }while(idnCursor.moveToNext());
                                    }
                                    idnCursor.close();
                                }

                                if(list.size()<len+2 && rword.length()>1){
                                    prefix2 = low(rword.substring(0,2));
                                    n3 = prefix2Table(prefix2);
                                    query = "select idn from IDN"+n3+" where (idn like \""+rword+"%\" or idn like \""+cap(rword)+"%\") and f <20001 order by (case when length(idn)="+rword.length()+" then 1 else 2 end)  limit "+len;
                                    idnCursor1 = idnDb1.rawQuery(query, null);

                                    if(idnCursor1.getCount()>0){
                                        idnCursor1.moveToFirst();
                                        do{
                                            String sseq = "";

                                            if(capitalue){
                                                sseq = cap(sPrefix + " " + idnCursor1.getString(0));
                                            }
                                            else{
                                                sseq = sPrefix + " " + idnCursor1.getString(0);
                                            }

                                            if(!list.contains(sseq)){
                                                if(list.size()>=len+2)
                                                    break;
                                                else{
                                                    list.add(sseq);
                                                }
                                            }
                                        }while(idnCursor1.moveToNext());
                                    }
                                    idnCursor1.close();
                                }

                                if(list.size()<len+2&&rword.length()>2&&isTwoLetterSyllable(prefix2)){
                                    prefix3 = low(rword.substring(0,3));
                                    n3 = prefix3Table(prefix3);
                                    query = "select idn from IDN"+n3+" where (idn like \""+rword+"%\" or idn like \""+cap(rword)+"%\") and f <20001 order by (case when length(idn)="+rword.length()+" then 1 else 2 end)  limit "+len;
                                    idnCursor2 = idnDb2.rawQuery(query, null);

                                    if(idnCursor2.getCount()>0){
                                        idnCursor2.moveToFirst();
                                        do{
                                            String sseq = "";

                                            if(capitalue){
                                                sseq = cap(sPrefix + " " + idnCursor2.getString(0));
                                            }
                                            else{
                                                sseq = sPrefix + " " + idnCursor2.getString(0);
                                            }

                                            if(!list.contains(sseq)){
                                                if(list.size()>=len+2)
                                                    break;
                                                else{
                                                    list.add(sseq);
                                                }
                                            }
                                        }while(idnCursor2.moveToNext());
                                    }
                                    idnCursor2.close();
                                }

                                if(list.size()<len+2&&rword.length()>3&&isSpecialPrefix(prefix3)){
                                    prefix3 = low(rword.substring(0,4));
                                    n3 = prefix4Table(prefix3);
                                    query = "select idn from IDN99"+n3+" where (idn like \""+rword+"%\" or idn like \""+cap(rword)+"%\") and f <20001 order by (case when length(idn)="+rword.length()+" then 1 else 2 end)  limit "+len;
                                    idnCursor2 = idnDb2.rawQuery(query, null);

                                    if(idnCursor2.getCount()>0){
                                        idnCursor2.moveToFirst();
                                        do{
                                            String sseq = "";

                                            if(capitalue){
                                                sseq = cap(sPrefix + " " + idnCursor2.getString(0));
                                            }
                                            else{
                                                sseq = sPrefix + " " + idnCursor2.getString(0);
                                            }

                                            if(!list.contains(sseq)){
                                                if(list.size()>=len+2)
                                                    break;
                                                else{
                                                    list.add(sseq);
                                                }
                                            }
                                        }while(idnCursor2.moveToNext());
                                    }
                                    idnCursor2.close();
                                }
                            }
                        }

                        // Returns sPrefix pairs with flag "2". pW is split at the first pair's
                        // first word, which is sPrefix here.
                        if(list.size()>3){
                            list.set(0,"2");

                            String[] x = list.get(3).split(" ");
                            String pW = word.substring(0, x[0].length());
                            pW = pW + " " + word.substring(x[0].length());

                            if(capitalue){
                                pW = cap(pW);
                            }

                            int a = list.indexOf(pW);
                            if(a>0){
                                if(list.get(1).equals(""))
                                {
                                    list.set(1,pW);
                                    list.remove(a);
                                    list.add(3,pW);
                                }
                            }
                            else{
                                if(list.get(1).equals(""))
                                    list.set(1,list.get(3));
                            }

                            list.set(2, typedWord);

                            return list;
                        }
                    }
                }
            }

            // First miss right after a hit (missCount 1, streak 1). The previous list comes back
            // with flag "1", or "11" after a doubled splice, so the user keeps the last
            // suggestions; missweight is 1 in this case.
            if(missCount==1&&streak==1){
                // Without a previous list the result is just the flag and the typed word twice.
                if(prlist!=null){
                    if(prlist.size()>0){
                        // list.get(0) is "a" only when this call spliced onto doubledPrefix.
                        if(list.get(0).equals("a"))
                            prlist.set(0, missweight+"1");
                        else
                            prlist.set(0, ""+missweight);
                    }
                    // The new list is discarded; the typed word is promoted in prlist if it
                    // appears there, and slot 2 is overwritten with the current typed text.
                    list.clear();
                    if(capitalue){
                        word = cap(word);
                    }

                    // Promotion works as on a hit, but inside the old list, so slot 1 may already
                    // hold an earlier lead and then stays unchanged.
                    int a = prlist.indexOf(word);
                    if(a>0){
                        if(prlist.get(1).equals(""))
                        {
                            prlist.set(1,word);
                            prlist.remove(a);
                            prlist.add(3,word);
                        }
                    }
                    else{
                        if(prlist.get(1).equals(""))
                            prlist.set(1,prlist.get(3));
                    }

                    // prlist is returned as the same object, so the flag and slots written here
                    // stay in it for the next miss.
                    prlist.set(2, typedWord);
                    return prlist;
                }
                else{
                    // The bare result uses missCount as the flag and the typed word as both lead
                    // and typed slot.
                    list.clear();
                    list.add(0,""+missCount);
                    list.add(1, typedWord);
                    list.add(2, typedWord);

                    prlist = list;
                    return list;
                }
            }

            // gotnew records a wildcard match inside the prefix, which skips the wildcards after
            // the prefix.
            boolean gotnew = false;
            // replace one letter of the prefix by a wildcard
            if(!pPrefix.equals(""))
            {
                // Only prefixes of up to five letters get this step.
                if(pPrefix.length()<6){
                    // maxf is the exclusive upper bound on dictionary rank for the wildcard
                    // queries in this loop.
                    int maxf = 50001;

                    if(!pPrefix.equals("") && pPrefix.length()<=word.length())
                        maxf = 20001;

                    // Each pass swaps one prefix letter for %, moving left from the prefix's last
                    // letter and never touching the first. pPrefix "abc" with word "abcx" tries
                    // "ab%x" and then "a%cx". In LIKE, % matches any run of characters, including
                    // none.
                    for(int xx=0;xx<pPrefix.length()-1;xx++)
                    {
                        // Indexes come from pPrefix but text from word. pPrefix is never longer
                        // than word, so both substrings stay in range.
                        String xxc = word.substring(0, pPrefix.length()-1-xx) + "%" + word.substring(pPrefix.length()-xx, word.length());

                        // The first character is kept, so n still picks the word's first-letter
                        // tables.
                        n = letterTable(xxc.charAt(0));
                        query = "select cr from usTB"+n+" where cr like \""+xxc+"%\" or cr like \""+cap(xxc)+"%\" order by (case when length(cr)="+xxc.length()+" then 1 else 2 end), c desc limit "+len;

                        usCursor = userDb.rawQuery(query, null);
                        if(usCursor.getCount()>0)
                        {
                            usCursor.moveToFirst();
                            do{
                                String ux = "";
                                if(capitalue){
                                    ux = cap(usCursor.getString(0));
                                }
                                else{
                                    ux = usCursor.getString(0);
                                }

                                if(!list.contains(ux)){
                                    if(list.size()>=len+2)
                                        break;
                                    else{
                                        list.add(ux);
                                    }
                                }
                            }while(usCursor.moveToNext());
                        }
                        usCursor.close();

                        if(list.size()<len+2){
                            // Unlike the direct passes, rare words are filtered out here by rank
                            // instead of being kept in a side list.
                            query = "select * from IDN"+n+" where (idn like \""+xxc+"%\" or idn like \""+cap(xxc)+"%\") and f <"+maxf+" order by (case when length(idn)="+xxc.length()+" then 1 else 2 end)  limit "+len;
                            idnCursor = idnDb.rawQuery(query, null);

                            if(idnCursor.getCount()>0){
                                idnCursor.moveToFirst();
                                do{
                                    String sd = "";
                                    if(capitalue){
                                        sd = cap(idnCursor.getString(0));
                                    }
                                    else{
                                        sd = idnCursor.getString(0);
                                    }

                                    if(!list.contains(sd)){
                                        if(list.size()>=len+2)
                                            break;
                                        else{
                                            list.add(sd);
                                        }
                                    }
                                }while(idnCursor.moveToNext());
                            }
                            idnCursor.close();
                        }

                        if(list.size()<len+2 && xxc.length()>1){
                            prefix2 = low(xxc.substring(0,2));
                            int a = prefix2Table(prefix2);
                            query = "select idn from IDN"+a+" where (idn like \""+xxc+"%\" or idn like \""+cap(xxc)+"%\") and f <"+maxf+" order by (case when length(idn)="+xxc.length()+" then 1 else 2 end)  limit "+len;
                            idnCursor1 = idnDb1.rawQuery(query, null);
                            if(idnCursor1.getCount()>0){
                                idnCursor1.moveToFirst();
                                do{
                                    String sox = "";

                                    if(capitalue){
                                        sox = cap(idnCursor1.getString(0));
                                    }
                                    else{
                                        sox = idnCursor1.getString(0);
                                    }

                                    if(!list.contains(sox)){
                                        if(list.size()>=len+2)
                                            break;
                                        else{
                                            list.add(sox);
                                        }
                                    }
                                }while(idnCursor1.moveToNext());
                            }
                            idnCursor1.close();
                        }

                        if(list.size()<len+2&&xxc.length()>2&&isTwoLetterSyllable(prefix2)){
                            prefix3 = low(xxc.substring(0,3));

                            n = prefix3Table(prefix3);

                            query = "select idn from IDN"+n+" where (idn like \""+xxc+"%\" or idn like \""+cap(xxc)+"%\") and f <"+maxf+" order by (case when length(idn)="+xxc.length()+" then 1 else 2 end)  limit "+len;

                            idnCursor2 = idnDb2.rawQuery(query, null);

                            if(idnCursor2.getCount()>0){
                                idnCursor2.moveToFirst();
                                do{
                                    String sy = "";

                                    if(capitalue){
                                        sy = cap(idnCursor2.getString(0));
                                    }
                                    else{
                                        sy = idnCursor2.getString(0);
                                    }

                                    if(!list.contains(sy)){
                                        if(list.size()>=len+2)
                                            break;
                                        else{
                                            list.add(sy);
                                        }
                                    }
                                }while(idnCursor2.moveToNext());
                            }
                            idnCursor2.close();
                        }

                        if(list.size()<len+2&&xxc.length()>3&&isSpecialPrefix(prefix3)){
                            prefix3 = low(xxc.substring(0,4));

                            n = prefix4Table(prefix3);

                            query = "select idn from IDN99"+n+" where (idn like \""+xxc+"%\" or idn like \""+cap(xxc)+"%\") and f <"+maxf+" order by (case when length(idn)="+xxc.length()+" then 1 else 2 end)  limit "+len;

                            idnCursor2 = idnDb2.rawQuery(query, null);

                            if(idnCursor2.getCount()>0){
                                idnCursor2.moveToFirst();
                                do{
                                    String sy = "";

                                    if(capitalue){
                                        sy = cap(idnCursor2.getString(0));
                                    }
                                    else{
                                        sy = idnCursor2.getString(0);
                                    }

                                    if(!list.contains(sy)){
                                        if(list.size()>=len+2)
                                            break;
                                        else{
                                            list.add(sy);
                                        }
                                    }
                                }while(idnCursor2.moveToNext());
                            }
                            idnCursor2.close();
                        }

                        // The loop stops at the first pattern that yields any candidate, keeping
                        // the closest guess.
                        if(list.size()>3){
                            gotnew = true;
                            break;
                        }
                    }
                }
            }

            // replace one letter after the prefix by a wildcard
            if(!gotnew && !quoted && pPrefix.length()<word.length()){
                // Then letters after pPrefix are tried from left to right: pPrefix "ab" and word
                // "abcd" give "ab%d" and then "abc%". With an empty pPrefix the first pattern
                // starts with %, which letterTable sends to table 26.
                for(int xx=0;xx<word.length()-pPrefix.length();xx++)
                {
                    // Each pattern keeps the full length of the word, with exactly one letter
                    // replaced by %.
                    String xxc = word.substring(0, pPrefix.length()+xx) + "%" + word.substring(pPrefix.length()+1+xx, word.length());

                    // n is recomputed per pattern because with an empty pPrefix the first pattern
                    // starts with %.
                    n = letterTable(xxc.charAt(0));
                    query = "select cr from usTB"+n+" where cr like \""+xxc+"%\" or cr like \""+cap(xxc)+"%\" order by (case when length(cr)="+xxc.length()+" then 1 else 2 end), c desc limit "+len;

                    usCursor = userDb.rawQuery(query, null);
                    if(usCursor.getCount()>0)
                    {
                        usCursor.moveToFirst();
                        do{
                            String ux = "";
                            if(capitalue){
                                ux = cap(usCursor.getString(0));
                            }
                            else{
                                ux = usCursor.getString(0);
                            }

                            if(!list.contains(ux)){
                                if(list.size()>=len+2)
                                    break;
                                else{
                                    list.add(ux);
                                }
                            }
                        }while(usCursor.moveToNext());
                    }
                    usCursor.close();

                    if(list.size()<len+2){
                        query = "select * from IDN"+n+" where (idn like \""+xxc+"%\" or idn like \""+cap(xxc)+"%\") and f <20001 order by (case when length(idn)="+xxc.length()+" then 1 else 2 end)  limit "+len;
                        idnCursor = idnDb.rawQuery(query, null);

                        if(idnCursor.getCount()>0){
                            idnCursor.moveToFirst();
                            do{
                                String sd = "";
                                if(capitalue){
                                    sd = cap(idnCursor.getString(0));
                                }
                                else{
                                    sd = idnCursor.getString(0);
                                }

                                if(!list.contains(sd)){
                                    if(list.size()>=len+2)
                                        break;
                                    else{
                                        list.add(sd);
                                    }
                                }
                            }while(idnCursor.moveToNext());
                        }
                        idnCursor.close();
                    }

                    if(list.size()<len+2 && xxc.length()>1){
                        prefix2 = low(xxc.substring(0,2));
                        int a = prefix2Table(prefix2);
                        query = "select idn from IDN"+a+" where (idn like \""+xxc+"%\" or idn like \""+cap(xxc)+"%\") and f <20001 order by (case when length(idn)="+xxc.length()+" then 1 else 2 end)  limit "+len;
                        idnCursor1 = idnDb1.rawQuery(query, null);
                        if(idnCursor1.getCount()>0){
                            idnCursor1.moveToFirst();
                            do{
                                String sox = "";

                                if(capitalue){
                                    sox = cap(idnCursor1.getString(0));
                                }
                                else{
                                    sox = idnCursor1.getString(0);
                                }

                                if(!list.contains(sox)){
                                    if(list.size()>=len+2)
                                        break;
                                    else{
                                        list.add(sox);
                                    }
                                }
                            }while(idnCursor1.moveToNext());
                        }
                        idnCursor1.close();
                    }

                    if(list.size()<len+2&&xxc.length()>2&&isTwoLetterSyllable(prefix2)){
                        prefix3 = low(xxc.substring(0,3));

                        n = prefix3Table(prefix3);

                        query = "select idn from IDN"+n+" where (idn like \""+xxc+"%\" or idn like \""+cap(xxc)+"%\") and f <20001 order by (case when length(idn)="+xxc.length()+" then 1 else 2 end)  limit "+len;

                        idnCursor2 = idnDb2.rawQuery(query, null);

                        if(idnCursor2.getCount()>0){
                            idnCursor2.moveToFirst();
                            do{
                                String sy = "";

                                if(capitalue){
                                    sy = cap(idnCursor2.getString(0));
                                }
                                else{
                                    sy = idnCursor2.getString(0);
                                }

                                if(!list.contains(sy)){
                                    if(list.size()>=len+2)
                                        break;
                                    else{
                                        list.add(sy);
                                    }
                                }
                            }while(idnCursor2.moveToNext());
                        }
                        idnCursor2.close();
                    }

                    if(list.size()<len+2&&xxc.length()>3&&isSpecialPrefix(prefix3)){
                        prefix3 = low(xxc.substring(0,4));

                        n = prefix4Table(prefix3);

                        query = "select idn from IDN99"+n+" where (idn like \""+xxc+"%\" or idn like \""+cap(xxc)+"%\") and f <20001 order by (case when length(idn)="+xxc.length()+" then 1 else 2 end)  limit "+len;

                        idnCursor2 = idnDb2.rawQuery(query, null);

                        if(idnCursor2.getCount()>0){
                            idnCursor2.moveToFirst();
                            do{
                                String sy = "";

                                if(capitalue){
                                    sy = cap(idnCursor2.getString(0));
                                }
                                else{
                                    sy = idnCursor2.getString(0);
                                }

                                if(!list.contains(sy)){
                                    if(list.size()>=len+2)
                                        break;
                                    else{
                                        list.add(sy);
                                    }
                                }
                            }while(idnCursor2.moveToNext());
                        }
                        idnCursor2.close();
                    }

                    // As in the loop above, the first pattern with any result ends the search.
                    if(list.size()>3){
                        break;
                    }
                }
            }

            // A full list of len+2 entries is returned with missCount as its flag.
            if(list.size()>len+1){
                // missCount, not missweight, is used here, so this full wildcard result does not
                // reflect streak.
                list.set(0,""+missCount);

                // prefer a candidate that ends with the last typed letter
                String lastc = word.substring(word.length()-1);
                // A candidate whose last character matches the last typed one moves to index 3.
                // After list.add(3, …) the original entry shifts from cc to cc+1, which is why
                // cc+1 is removed. For last letter "n", candidates ["ab", "cn"] become ["cn",
                // "ab"].
                if(!list.get(3).substring(list.get(3).length()-1).equals(lastc)){
                    // The search starts at index 4 and stops at the first match, so only one
                    // candidate moves.
                    for(int cc = 4;cc<list.size();cc++){
                        if(list.get(cc).substring(list.get(cc).length()-1).equals(lastc)){
                            list.add(3, list.get(cc));
                            list.remove(cc+1);
                            break;
                        }
                    }
                }
                // Slot 1 is filled only after the reorder, so it gets the moved candidate.
                if(list.get(1).equals(""))
                    list.set(1,list.get(3));

                // Unlike the hit path, the typed word is not promoted here; slot 2 just records
                // it.
                list.set(2, typedWord);

                return list;
            }

            // If the list is not full, completions of pPrefix itself are added without a rank
            // limit, so the user still sees words for the part that last matched.
            if(!pPrefix.equals("")){

                // The tables follow pPrefix's first letter and prefixes, not the full word's.
                n = letterTable(pPrefix.charAt(0));
                query = "select cr from usTB"+n+" where cr like \""+pPrefix+"%\" or cr like \""+cap(pPrefix)+"%\" order by (case when length(cr)="+pPrefix.length()+" then 1 else 2 end), c desc limit "+len;
                usCursor = userDb.rawQuery(query, null);

                if(usCursor.getCount()>0){
                    usCursor.moveToFirst();
                    do{
                        String ux = "";

                        if(capitalue){
                            ux = cap(usCursor.getString(0));
                        }else{
                            ux = usCursor.getString(0);
                        }

                        if(!list.contains(ux)){
                            if(list.size()>=len+2)
                                break;
                            else{
                                list.add(ux);
                            }
                        }
                    }while(usCursor.moveToNext());
                }
                usCursor.close();

                if(list.size()<len+2){
                    // These dictionary queries have no f filter, so rare completions of pPrefix
                    // can appear.
                    query = "select idn from IDN"+n+" where idn like \""+pPrefix+"%\" or idn like \""+cap(pPrefix)+"%\" order by (case when length(idn)="+pPrefix.length()+" then 1 else 2 end)  limit "+len;
                    idnCursor = idnDb.rawQuery(query, null);

                    if(idnCursor.getCount()>0){
                        idnCursor.moveToFirst();
                        do{
                            String c = "";
                            if(capitalue){
                                c = cap(idnCursor.getString(0));
                            }
                            else{
                                c = idnCursor.getString(0);
                            }

                            if(!list.contains(c)){
                                if(list.size()>=len+2)
                                    break;
                                else{
                                    list.add(c);
                                }
                            }
                        }while(idnCursor.moveToNext());
                    }
                    idnCursor.close();
                }

                if(list.size()<len+2&&pPrefix.length() > 1){
                    prefix2 = low(pPrefix.substring(0,2));

                    n = prefix2Table(prefix2);

                    query = "select idn from IDN"+n+" where idn like \""+pPrefix+"%\" or idn like \""+cap(pPrefix)+"%\" order by (case when length(idn)="+pPrefix.length()+" then 1 else 2 end)  limit "+len;
                    idnCursor1 = idnDb1.rawQuery(query, null);

                    if(idnCursor1.getCount()>0){
                        idnCursor1.moveToFirst();
                        do{
                            String idnword = "";
                            if(capitalue){
                                idnword = cap(idnCursor1.getString(0));
                            }
                            else{
                                idnword = idnCursor1.getString(0);
                            }

                            if(!list.contains(idnword)){
                                if(list.size()>=len+2)
                                    break;
                                else{
                                    list.add(idnword);
                                }
                            }
                        }while(idnCursor1.moveToNext());
                    }

                    idnCursor1.close();
                }

                if(list.size()<len+2&&pPrefix.length()>2&&isTwoLetterSyllable(prefix2)){
                    prefix3 = low(pPrefix.substring(0,3));

                    n = prefix3Table(prefix3);

                    query = "select idn from IDN"+n+" where idn like \""+pPrefix+"%\" or idn like \""+cap(pPrefix)+"%\" order by (case when length(idn)="+pPrefix.length()+" then 1 else 2 end)  limit "+len;
                    idnCursor2 = idnDb2.rawQuery(query, null);

                    if(idnCursor2.getCount()>0){
                        idnCursor2.moveToFirst();
                        do{
                            String idnword = "";

                            if(capitalue){
                                idnword = cap(idnCursor2.getString(0));
                            }
                            else{
                                idnword = idnCursor2.getString(0);
                            }

                            if(!list.contains(idnword)){
                                if(list.size()>=len+2)
                                    break;
                                else{
                                    list.add(idnword);
                                }
                            }
                        }while(idnCursor2.moveToNext());
                    }

                    idnCursor2.close();
                }

                if(list.size()<len+2&&pPrefix.length()>3&&isSpecialPrefix(prefix3))
                {
                    String prb = low(pPrefix.substring(0,4));

                    n = prefix4Table(prb);

                    query = "select idn from IDN99"+n+" where idn like \""+pPrefix+"%\" or idn like \""+cap(pPrefix)+"%\" order by (case when length(idn)="+pPrefix.length()+" then 1 else 2 end)  limit "+len;
                    idnCursor2 = idnDb2.rawQuery(query, null);

                    if(idnCursor2.getCount()>0){
                        idnCursor2.moveToFirst();
                        do{
                            String idnword = "";

                            if(capitalue){
                                idnword = cap(idnCursor2.getString(0));
                            }
                            else{
                                idnword = idnCursor2.getString(0);
                            }

                            if(!list.contains(idnword)){
                                if(list.size()>=len+2)
                                    break;
                                else{
                                    list.add(idnword);
                                }
                            }
                        }while(idnCursor2.moveToNext());
                    }
                    idnCursor2.close();
                }
            }

            // Any candidate from the wildcard or pPrefix steps is returned with missweight as the
            // flag, after the same last-letter reordering.
            if(list.size()>3){
                // missweight, unlike the full-list case, reflects both missCount and streak.
                list.set(0,""+missweight);

                String lastc = word.substring(word.length()-1);
                if(!list.get(3).substring(list.get(3).length()-1).equals(lastc)){
                    for(int cc = 4;cc<list.size();cc++){
                        if(list.get(cc).substring(list.get(cc).length()-1).equals(lastc)){
                            list.add(3, list.get(cc));
                            list.remove(cc+1);
                            break;
                        }
                    }
                }
                if(list.get(1).equals(""))
                    list.set(1,list.get(3));

                list.set(2, typedWord);

                return list;
            }

            // Nothing found at all. As on a first miss, the previous list comes back with flag
            // missweight, plus "1" after a doubled splice, or the bare three-slot list is returned
            // and stored when there is none.
            if(prlist!=null){
                if(prlist.size()>0){
                    if(list.get(0).equals("a"))
                        prlist.set(0, missweight+"1");
                    else
                        prlist.set(0, ""+missweight);
                }

                // Clearing list leaves slot 0 readable only through the check above, which is why
                // the flag test comes first.
                list.clear();

                if(capitalue){
                    word = cap(word);
                }

                int a = prlist.indexOf(word);
                if(a>0){
                    if(prlist.get(1).equals(""))
                    {
                        prlist.set(1,word);
                        prlist.remove(a);
                        prlist.add(3,word);
                    }
                }
                else{
                    if(prlist.get(1).equals(""))
                        prlist.set(1,prlist.get(3));
                }

                prlist.set(2, typedWord);
                return prlist;
            }
            else{
                // The bare list becomes prlist, so the next miss reuses and re-flags it.
                list.clear();
                list.add(0,""+missCount);
                list.add(1, typedWord);
                list.add(2, typedWord);

                prlist = list;
                return list;
            }
        }

        // Removes a user word, matched case-insensitively, and blanks it from every follower slot.
        // Returns 1 when the word is absent afterwards; returns 0 when chs is empty, when no row
        // matched and the space case below does not apply, or when the row is still present
        // afterwards.
        @Override
        public int delUsDb(String largeWord, String chs) throws RemoteException {

            // An empty chs would make charAt(0) below fail, so nothing is done and 0 is returned.
            if(!chs.equals("")){

                String quote = "\"";
                boolean quoted = false;

                Cursor usCursor;

                // Double quotes are doubled for the SQL literal; quoted then skips the follower
                // cleanup.
                if(chs.contains(quote))
                {
                    chs = chs.replaceAll(quote, quote + quote);
                    quoted = true;
                }

                // The row is looked up in the table for chs's first character, the same table
                // addUsDb writes to.
                int n = letterTable(chs.charAt(0));
                String query = "select cr from usTB"+n+" where upper(cr) = upper(\""+chs+"\")";
                usCursor = userDb.rawQuery(query, null);
                int usCharCount = usCursor.getCount();
                usCursor.close();

                // A missing row returns 0 unless largeWord is empty and chs contains a space. In
                // that case the deletes still run, and the recount below then returns 1.
                if(!(largeWord.equals("") && chs.contains(" ")) && usCharCount==0)
                    return 0;

                // The read handle is closed before a writable one is opened, and replaced once the
                // writes finish.
                userDb.close();
                SQLiteDatabase uDB = userHelper.getWritableDatabase();

                // upper() on both sides removes the row whatever the case of its first letter.
                uDB.execSQL("delete from usTB"+letterTable(chs.charAt(0))+" where upper(cr) = upper(\""+chs+"\")");

                // Five updates per table blank any follower slot equal to chs in all 27 tables.
                // Gaps left in the middle are skipped when CandidateList reads followers.
                if(!quoted)
                {
                    for(int l=0;l<27;l++)
                    {
                        uDB.execSQL("update usTB"+l+" set af1 = '' where upper(af1) = upper(\""+chs+"\")");
                        uDB.execSQL("update usTB"+l+" set af2 = '' where upper(af2) = upper(\""+chs+"\")");
                        uDB.execSQL("update usTB"+l+" set af3 = '' where upper(af3) = upper(\""+chs+"\")");
                        uDB.execSQL("update usTB"+l+" set af4 = '' where upper(af4) = upper(\""+chs+"\")");
                        uDB.execSQL("update usTB"+l+" set af5 = '' where upper(af5) = upper(\""+chs+"\")");
                    }
                }
                uDB.close();
                // userDb now points to a new handle, which the lookups in later calls use.
                userDb = userHelper.getReadableDatabase();

                query = "select cr from usTB"+letterTable(chs.charAt(0))+" where upper(cr) = upper(\""+chs+"\")";
                usCursor = userDb.rawQuery(query, null);
                usCharCount = usCursor.getCount();
                usCursor.close();

                // prlist is cleared so a later miss cannot return a list still showing the deleted
                // word.
                if(usCharCount == 0){
                    prlist = null;
                    return 1;
                }
            }

            return 0;
        }

        // Records that lWord was chosen. Its count c rises by one, or a new row starts at 1, and
        // lWord then moves to the front of the previous word's follower slots. An addfreq of 0
        // records nothing.
        @Override
        public void addUsDb(String lWord, String largeWord,int addfreq,int choicenum) throws RemoteException {

            // Returning before preWord leaves autoup as the last call set it.
            if(addfreq==0)
                return;

            Cursor usCursor;
            String query = "";
            int usCharFreq = -1;
            boolean capitaliz = false;
            String quote = "\"";

            // preWord runs first so that autoup reflects the text before lWord.
            String preword = preWord(lWord,largeWord);

            // Any addfreq above 1 clears autoup, so the word's capital letter is then always kept.
            if(addfreq>1){
                autoup = false;
            }

            // An empty lWord skips both the count and the follower update.
            if(!lWord.equals("")){

                // A capital first letter is kept, and overwrites the stored spelling, unless it
                // only comes from a sentence start. In that case the first letter is lowered, so
                // "Abc" after ". " is stored as "abc".
                if(Character.isUpperCase(lWord.charAt(0)))
                {
                    if(!autoup)
                        capitaliz = true;
                    else{
                        lWord = low(lWord);
                    }
                }

                // quoted later stops the follower update, since the follower slots are compared as
                // escaped text.
                boolean quoted = false;
                // the word with doubled quotes, for use inside SQL strings
                String qWord = lWord;

                // qWord, with quotes doubled, is used in SQL strings, while lWord itself goes
                // through ContentValues.
                if(lWord.contains(quote))
                {
                    qWord = lWord.replaceAll(quote, quote + quote);
                    quoted = true;
                }

                // preword is escaped for the same reason before it appears in queries.
                if(preword.contains(quote))
                    preword = preword.replaceAll(quote, quote + quote);

                // The count lookup ignores case, so "Abc" and "abc" share one row.
                usCursor = userDb.rawQuery("select c from usTB"+letterTable(qWord.charAt(0))+" where upper(cr) = upper(\""+qWord+"\")", null);
                if(usCursor.getCount()>0)
                {
                    usCursor.moveToFirst();
                    usCharFreq = usCursor.getInt(0);
                }
                usCursor.close();
                userDb.close();

                SQLiteDatabase uDB = userHelper.getWritableDatabase();

                // usCharFreq stays -1 when no row exists, which selects the insert branch.
                if(usCharFreq > -1)
                {
                    if(!capitaliz){
                        uDB.execSQL("update usTB"+letterTable(qWord.charAt(0))+" set c = "+(usCharFreq+1)+" where upper(cr) = upper(\""+qWord+"\")");
                    }
                    else{
                        // With a kept capital, cr is rewritten to qWord so the stored spelling
                        // takes the capital.
                        uDB.execSQL("update usTB"+letterTable(qWord.charAt(0))+" set c = "+(usCharFreq+1)+", cr = \""+qWord+"\" where upper(cr) = upper(\""+qWord+"\")");
                    }
                }
                else
                {
                    // A new user word starts with count 1 and no followers.
                    ContentValues cv = new ContentValues();

                    cv.put("cr",lWord);
                    cv.put("c",1);
                    cv.put("af1","");
                    cv.put("af2","");
                    cv.put("af3","");
                    cv.put("af4","");
                    cv.put("af5","");

                    // insert binds the values, so lWord needs no escaping; the table comes from
                    // qWord's first character, which is the same as lWord's.
                    uDB.insert("usTB"+letterTable(qWord.charAt(0)),null,cv);
                }
                // The writable handle is closed and userDb reopened before the follower lookup,
                // which reads through userDb.
                uDB.close();
                userDb = userHelper.getReadableDatabase();

                // Words containing a quote and words with no previous word get no follower entry.
                if(quoted)
                    return;

                if(preword.equals(""))
                    return;

                // remember lWord as a word that follows the previous word
                Cursor preCursor = userDb.rawQuery("select * from usTB"+letterTable(preword.charAt(0))+" where upper(cr) = upper(\""+preword+"\")", null);
                // prevcharfreq stays -1 when the previous word has no row, which selects the
                // insert branch below.
                int prevcharfreq = -1;

                String af1 = "", af2 = "", af3 = "", af4 = "", af5 = "";

                if(preCursor.getCount()>0)
                {
                    preCursor.moveToFirst();
                    prevcharfreq = preCursor.getInt(1);
                    af1 = preCursor.getString(2);
                    af2 = preCursor.getString(3);
                    af3 = preCursor.getString(4);
                    af4 = preCursor.getString(5);
                    af5 = preCursor.getString(6);
                }

                preCursor.close();
                userDb.close();

                uDB = userHelper.getWritableDatabase();

                // Followers are kept most recent first. lWord goes to af1, and earlier entries
                // shift down as far as lWord's old slot, so it never appears twice. A,B,C,D,E with
                // C chosen gives C,A,B,D,E; with a new X it gives X,A,B,C,D, and E drops.
                if(prevcharfreq>-1)
                {
                    // Nothing is written when lWord is already af1.
                    if(!qWord.equals(af1))
                    {
                        // With af1 empty, lWord moves into af1 and its old slot, if any, is
                        // blanked.
                        if(af1.equals(""))
                        {
                            if(qWord.equals(af2))
                                query = "af1 = \""+qWord+"\", af2= ''";
                            else if(qWord.equals(af3))
                                query = "af1 = \""+qWord+"\", af3= ''";
                            else if(qWord.equals(af4))
                                query = "af1 = \""+qWord+"\", af4= ''";
                            else if(qWord.equals(af5))
                                query = "af1 = \""+qWord+"\", af5= ''";
                            else
                                query = "af1 = \""+qWord+"\"";
                        }
                        else if(af2.equals(""))
                        {
                            // With only af1 filled, the old af1 moves to af2 and any later copy of
                            // lWord is blanked.
                            if(qWord.equals(af3))
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\", af3= ''";
                            else if(qWord.equals(af4))
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\", af4= ''";
                            else if(qWord.equals(af5))
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\", af5= ''";
                            else
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\"";
                        }
                        else if(af3.equals(""))
                        {
                            // With af1 and af2 filled, a choice of af2 just swaps the first two; a
                            // new word pushes af1 and af2 down to af2 and af3.
                            if(qWord.equals(af2))
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\"";
                            else if(qWord.equals(af4))
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\", af3= \""+af2+"\", af4= ''";
                            else if(qWord.equals(af5))
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\", af3= \""+af2+"\", af5= ''";
                            else
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\", af3= \""+af2+"\"";
                        }
                        else if(af4.equals(""))
                        {
                            // With af4 empty, a new word shifts af1 to af3 down one slot, filling
                            // af4.
                            if(qWord.equals(af2))
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\"";
                            else if(qWord.equals(af3))
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\", af3= \""+af2+"\"";
                            else if(qWord.equals(af5))
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\", af3= \""+af2+"\", af4= \""+af3+"\", af5= ''";
                            else
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\", af3= \""+af2+"\", af4= \""+af3+"\"";
                        }
                        else
                        {
                            // All five filled. A new word drops af5, while a repeat only shifts
                            // the entries above its old slot.
                            if(qWord.equals(af2))
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\"";
                            else if(qWord.equals(af3))
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\", af3= \""+af2+"\"";
                            else if(qWord.equals(af4))
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\", af3= \""+af2+"\", af4= \""+af3+"\"";
                            else
                                query = "af1 = \""+qWord+"\", af2= \""+af1+"\", af3= \""+af2+"\", af4= \""+af3+"\", af5= \""+af4+"\"";
                        }

                        // One update writes all the changed slots of the previous word's row.
                        uDB.execSQL("update usTB"+letterTable(preword.charAt(0))+" set "+query+" where upper(cr) = upper(\""+preword+"\")");
                    }
                }
                else
                {
                    // The previous word is not stored yet. It gets a row with its first letter
                    // lowered, count 1 and lWord as its only follower.
                    String pWord = low(preword);

                    ContentValues cv = new ContentValues();

                    cv.put("cr",pWord);
                    cv.put("c",1);
                    cv.put("af1",qWord);
                    cv.put("af2","");
                    cv.put("af3","");
                    cv.put("af4","");
                    cv.put("af5","");

                    uDB.insert("usTB"+letterTable(pWord.charAt(0)),null,cv);
                }

                uDB.close();
                userDb = userHelper.getReadableDatabase();
            }
        }

        // Returns a new ten-entry list of fixed strings: empty entries, two colours in #RRGGBB
        // form and the numbers 17 and 3 as text. Nothing here depends on stored state.
        @Override
        public List<String> GetData() throws RemoteException {
            List<String> loadedParams = new ArrayList<String>();

            loadedParams.add("");
            loadedParams.add("");
            loadedParams.add("#395069");
            loadedParams.add("#FFFFFF");
            loadedParams.add("17");
            loadedParams.add("3");
            loadedParams.add("");
            loadedParams.add("");
            loadedParams.add("");
            loadedParams.add("");

            return loadedParams;
        }

        // Stores the key pairs from a string of at least 32 characters, plus an optional flag
        // character.
        @Override
        public void sendKeys(String keyLayout) throws RemoteException {

            // keyLayout must have at least 32 characters, or the loops below index past its end.
            char[] key_Layout = keyLayout.toCharArray();

            // Every pair is cleared before being refilled.
            for(int i=0;i<key.length;i++)
                for(int j=0;j<key[i].length;j++)
                    key[i][j] = 0;

            // Characters 2i become key[i][0] for i from 0 to 15, and the next loop puts characters
            // 2i+1 in key[i][1]; "abcd…" gives pairs (a,b), (c,d) and so on.
            for(int i=0;i<32;i+=2)
                key[i/2][0] = key_Layout[i];

            for(int j=0;j<key.length;j++)
                key[j][1] = key_Layout[j*2+1];

            // A 33rd character of '1' turns extended mode on; any other character, or none, turns
            // it off.
            if(key_Layout.length>32&&key_Layout[32]=='1')
                extendedMode = true;
            else
                extendedMode = false;
        }

        // the word typed before seq, and whether the next word should start upper case
        private String preWord(String seq, String largeWord)
        {
            // h counts the characters of the previous word while scanning back from its end.
            String preword = "";
            int h = 0;
            // autoup is reset on every call and set again only in the sentence-start cases below.
            autoup = false;

            // largeWord must end with seq, and removing it leaves the text before the word: "ab
            // cd" with seq "cd" gives "ab ".
            preword = largeWord.substring(0, largeWord.length()-seq.length());

            // Text of two or more characters; shorter text only decides autoup.
            if(preword.length()>1)
            {
                // Text ending in a space. The word before that space is returned, unless that
                // space itself follows a separator.
                if(preword.charAt(preword.length()-1)==' ')
                {
                    // Here the character before the space is a word character. "ab " gives h = 2
                    // and returns "ab", with autoup left false.
                    if(!isSeparator(preword.charAt(preword.length()-2)))
                    {
                        for(int k=2; k<preword.length()+1 && !isSeparator(preword.charAt(preword.length()-k)); k++){
                            h++;
                        }
                        return preword.substring(preword.length()-1-h, preword.length()-1);
                    }

                    // A space after '.', '?', '!' or another space marks a sentence start and sets
                    // autoup, yet the word before the mark is still returned, so "ab. " gives "ab"
                    // with autoup true.
                    if(preword.charAt(preword.length()-2)=='.'||preword.charAt(preword.length()-2)=='?'||preword.charAt(preword.length()-2)=='!'||preword.charAt(preword.length()-2)==' ')
                        autoup = true;

                    // temp drops the space and the separator before it, and the word run at its
                    // end is returned. An empty run gives "".
                    String temp = preword.substring(0, preword.length()-2);

                    for(int k=1; k<temp.length()+1 && !isSeparator(temp.charAt(temp.length()-k)); k++){
                        h++;
                    }
                    return temp.substring(temp.length()-h, temp.length());
                }
                else if(preword.charAt(preword.length()-1)=='\n')
                {
                    // A newline right before the word marks a new line, so autoup is set and no
                    // previous word is returned.
                    autoup = true;
                }
                else{
                    // No trailing space. A word character at the end means seq follows it
                    // directly, and that whole run is returned: "xy" before seq "z" returns "xy".
                    if(!isSeparator(preword.charAt(preword.length()-1))){
                        for(int k=1; k<preword.length()+1 && !isSeparator(preword.charAt(preword.length()-k)); k++){
                            h++;
                        }
                        return preword.substring(preword.length()-h, preword.length());
                    }

                    // A trailing separator such as ',' is skipped first, so "ab," gives "ab".
                    String temp = preword.substring(0, preword.length()-1);

                    for(int k=1; k<temp.length()+1 && !isSeparator(temp.charAt(temp.length()-k)); k++){
                        h++;
                    }
                    return temp.substring(temp.length()-h, temp.length());
                }
            }
            else if(preword.length() == 1)
            {
                // One character of text: a space sets autoup, and anything else leaves it false;
                // no previous word is returned.
                if(preword.charAt(0)==' ')
                    autoup = true;
            }
            else
            {
                // No text before the word is a start of input, so autoup is set.
                autoup = true;
            }

            return "";
        }

        // table index for a two-letter prefix
        private int prefix2Table(String prefix2){
            // Sorted upper bounds of the table ranges. The result is the first index whose bound
            // sorts after prefix2, so table i holds the prefixes after bound i-1 up to and
            // including bound i. "ab" and "ak" give 0, "am" gives 1, and anything after "tu" gives
            // nonprefix.length.
            String[] nonprefix = {"ak","an","at","aŭ","ba","bd","be","bn","bt","bŭ","ca","ch","co","da","dh","di","dz","ex","fu","gi","gŭ", "hh",
                                  "ih","jd","jŭ","ka","kd","ke","kn","kt","ku","la","li","lŭ","ma","md","me","mn","mt","mu","nŭ","pa","pd","pe","pn","pq","pu","rd","re",
                                  "rŭ","sa","sd","se","sh","si","so","st","su","td","te","to","tu"};

            // j starts at the array length so that prefixes past the last bound get the final
            // table.
            int j = nonprefix.length;

            for(int i=0; i<nonprefix.length; i++)
            {
                // Raising a bound's second letter by one makes it inclusive: "ak" is below "al",
                // so "ak" stays in table 0. compareTo orders by char code, so capitals and
                // non-ASCII characters fall by their code values.
                if(prefix2.compareTo(Character.toString(nonprefix[i].charAt(0))+Character.toString((char)(nonprefix[i].charAt(1)+1))) < 0)
                {
                    j = i;
                    break;
                }
            }

            return j;
        }

        // two-letter prefixes whose words are split further by their third letter
        private boolean isTwoLetterSyllable(String item){

            // Matching is exact and case-sensitive; a prefix with a capital second letter is not
            // accepted.
            String[] twoletter_Syllables =  {"ba","be","di","ka","ke","ma","me","pa","pe","se","te"};

            boolean result = false;

            for (int i=0;i<twoletter_Syllables.length;i++) {
                if(item.equals(twoletter_Syllables[i])){
                    result = true;
                    break;
                }
            }

            return result;
        }

        // table index for a three-letter prefix
        private int prefix3Table(String prefix3){
            // The same scheme with three-letter bounds. "bea" gives 0 since it is below "ber",
            // while "bet" equals "bes" raised and is not below it, so it goes on to "dik" and
            // gives 2.
            String[] prefixes = {"beq","bes","dij","dis","kel","mam","mel","mem","men","pel","pem","pen","per","teg"};

            int j = prefixes.length;

            for(int i=0; i<prefixes.length; i++)
            {
                // The bound is built from the first two letters plus the third raised by one, as
                // in prefix2Table.
                if(prefix3.compareTo(Character.toString(prefixes[i].charAt(0))+Character.toString(prefixes[i].charAt(1))+Character.toString((char)(prefixes[i].charAt(2)+1))) < 0)
                {
                    j = i;
                    break;
                }
            }

            return j;
        }

        // special mem/men prefixes, split further by their fourth letter
        private boolean isSpecialPrefix(String prefix3){
            // Only these two three-letter prefixes lead to the four-letter IDN99 tables.
            String[] prefixes =  {"mem","men"};

            boolean result = false;

            for (int i=0;i<prefixes.length;i++) {
                if(prefix3.equals(prefixes[i])){
                    result = true;
                    break;
                }
            }

            return result;
        }

        // table index for a four-letter prefix
        private int prefix4Table(String prefix4){

            // "mena" through "menf" give 0, "meng" gives 1, and anything after "meng" gives 2, so
            // there are three IDN99 tables.
            String[] prefixes = {"menf","meng"};

            int j = prefixes.length;

            for(int i=0; i<prefixes.length; i++)
            {
                // As in the other prefix tables, raising the last letter makes each bound
                // inclusive.
                if(prefix4.compareTo(Character.toString(prefixes[i].charAt(0))+Character.toString(prefixes[i].charAt(1))+Character.toString(prefixes[i].charAt(2))+Character.toString((char)(prefixes[i].charAt(3)+1))) < 0)
                {
                    j = i;
                    break;
                }
            }

            return j;
        }

        // Changes only the first character and leaves the rest as it is; an empty string makes
        // charAt(0) throw, so callers pass non-empty text.
        private String cap(String str){
            char c = str.charAt(0);

            if(Character.isLowerCase(c))
                c = Character.toUpperCase(c);

            return String.valueOf(c) + str.substring(1);
        }

        // The mirror of cap: only the first character is lowered, so "ABC" becomes "aBC".
        private String low(String str) {
            char c = str.charAt(0);

            if(Character.isUpperCase(c))
                c = Character.toLowerCase(c);

            return String.valueOf(c) + str.substring(1);
        }

        // Letters, digits, apostrophe, @, #, * and every other character above 126 belong to
        // words; remaining ASCII characters such as space, comma and period separate words.
        private boolean isSeparator(char c)
        {
            // The two listed code points are checked first because the test above 126 below would
            // otherwise count them as word characters.
            if(c==12289 || c==12290)
                return true;

            // Character.isLetterOrDigit accepts letters and digits of any script.
            if(Character.isLetterOrDigit(c))
                return false;
            else{
                // The apostrophe keeps contractions in one word, and the > 126 test treats all
                // non-ASCII symbols as word characters.
                if(c=='\''|| c=='@' || c=='#' || c=='*' || c>126)
                    return false;
                else
                    return true;
            }
        }

        // the first character of the key whose second character is c, or ""
        private String isDbl(char c)
        {
            // Returns "" when no pair matches, which the callers read as no letter to double.
            String sDbl = "";

            // Pairs are scanned from 0 upward and the first match wins. Before sendKeys runs,
            // every pair holds character 0.
            for(int j=0; j<key.length; j++)
            {
                if(key[j][1] == c)
                {
                    sDbl = String.valueOf(key[j][0]);
                    break;
                }
            }

            return sDbl;
        }

        // table number for a first letter: a-z give 0-25, anything else 26
        private int letterTable(char letter)
        {
            // The result indexes the 27 usTB tables created in onBind and the first-letter IDN
            // tables.
            int table = 0;

            // 65 to 90 is 'A' to 'Z' and 97 to 122 is 'a' to 'z', so case does not change the
            // table: 'B' and 'b' both give 1.
            if(letter>64&&letter<91)
                table = letter-65;
            else if(letter>96&&letter<123)
                table = letter-97;
            else
                table = 26;

            return table;
        }
    };

    // unpacks a gzipped asset into the database file
    private void copyDB(File f, String s) {
        // An existing file is kept, so an unpacked database is never overwritten.
        if(f.exists())
            return;

        // The parent directory is prepared before the output file is opened.
        File dir = f.getParentFile();

        // If the parent path exists but is not a directory it is deleted so mkdirs can create the
        // directory. When the parent is missing, the delete does nothing.
        if(!dir.isDirectory())
            dir.delete();

        if(!dir.exists()){
            dir.mkdirs();
        }

        // The streams stay null when opening fails, which the finally block checks.
        InputStream dbInput = null;
        BufferedInputStream bis = null;
        GZIPInputStream gzis = null;

        // The asset is opened and wrapped for buffering and gzip decompression, and an IOException
        // here is swallowed.
        try {
            dbInput = getResources().getAssets().open(s);
            bis = new BufferedInputStream(dbInput);
            gzis = new GZIPInputStream(bis);
        } catch (IOException e) {
        }

        OutputStream dbOutput = null;

        // The decompressed bytes are copied in 1024-byte chunks until read returns -1 at the end
        // of the stream.
        try {
            byte[] buffer = new byte[1024];
            int length;

            dbOutput = new FileOutputStream(f);

            // read may return fewer bytes than the buffer holds, so only length bytes are written
            // each time.
            while((length=gzis.read(buffer))>0){
                dbOutput.write(buffer, 0, length);
            }

            dbOutput.flush();
            dbOutput.close();
            gzis.close();
            bis.close();
            dbInput.close();

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            // a partial copy would count as unpacked at the next bind
            f.delete();
        } finally {
            // Closing gzis also closes the buffered and asset streams it wraps. The asset stream
            // is closed directly only when the gzip wrapper was never built.
            try {
                if(dbOutput!=null)
                    dbOutput.close();
                // A stream closed a second time after the try block has no further effect on a
                // stream that is already closed.
                if(gzis!=null)
                    gzis.close();
                else if(dbInput!=null)
                    dbInput.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Runs on each bind. It makes sure every database file exists, opens the read handles and
     * returns the single binder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {

        // getDatabasePath gives the app's standard database location for each file name.
        File idnDctName = getDatabasePath("dcti.db");

        // Each dictionary is unpacked from its gzip-compressed asset only when its file is absent.
        if(!idnDctName.exists())
            copyDB(idnDctName, "iddct1s.jpg");

        File idnDctName1 = getDatabasePath("dcti1.db");

        if(!idnDctName1.exists())
            copyDB(idnDctName1, "iddct2s.jpg");

        File idnDctName2 = getDatabasePath("dcti2.db");

        if(!idnDctName2.exists())
            copyDB(idnDctName2, "iddct3s.jpg");

        File userName = getDatabasePath("usdb.db");

        // A missing user file means first use. The database is opened writable and given 27
        // tables, usTB0 to usTB26, one per letterTable value, with columns cr, c and af1 to af5.
        if(!userName.exists()){
            SQLiteDatabase uDB = userHelper.getWritableDatabase();

            // All columns are not null, which is why addUsDb inserts empty strings rather than
            // nulls for unused follower slots.
            for(int i=0;i<27;i++){
                uDB.execSQL("create table usTB"+i+"(cr text not null, c integer not null, af1 text not null, af2 text not null, af3 text not null, af4 text not null, af5 text not null);");
            }
        }

        // The read handles are opened after all the files exist; addUsDb and delUsDb later replace
        // userDb.
        idnDb = idnHelper.getReadableDatabase();
        idnDb1 = idnHelper1.getReadableDatabase();
        idnDb2 = idnHelper2.getReadableDatabase();
        userDb = userHelper.getReadableDatabase();

        // The same binder object is returned on every bind, so its typing state is shared by every
        // client bound to the service.
        return myBinder;
    }
}

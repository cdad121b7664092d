/*
 * Tests the local sqlite cache of hospitals and specialties. The first test fetches lists through
 * HospitalBll and SpecialtyBll from the server started in seed, stores them with the DAOs, and
 * reads them back by id and by page. It then checks that storing a second city's list leaves only
 * that city in the table. The second test builds a version-1 database by hand and opens it through
 * DBOpenHelper at version 6, checking that the upgrade adds the later columns and tables and keeps
 * the existing row.
 */
package com.nd.hbs.sqlite.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.nd.hbs.bll.HospitalBll;
import com.nd.hbs.bll.SpecialtyBll;
import com.nd.hbs.en.HospEn;
import com.nd.hbs.en.HospitalList;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.en.SpecialtyList;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The booking home's sqlite cache of hospitals and specialties (HospDAO, SpecialtyDAO, DBOpenHelper). */
@RunWith(HostRunner.class)
public class CacheDaoTest {
    Context c = RuntimeEnvironment.getApplication();

    @Before
    public void seed() throws Exception {
        // Reset before each test so both tests start from the same server data.
        Server.start(HostRunner.PORT).reset();
    }

    @Test
    public void homeCacheKeepsOneCityAndReadsBackByPage() {
        // as NMainActivity stores the first load of a city and of its first hospital
        List<HospEn> fuzhou = new HospitalBll(c).GetHospitalList("0591", 1, 150, 1).getT().getHosp();
        HospDAO hosps = new HospDAO(c);
        hosps.addMain(fuzhou, "0591");
        List<SpecialtyEn> specs = new SpecialtyBll(c).GetByHospId("3", 1, 1, 100, 7, 0).getT().getSpecialty();
        new SpecialtyDAO(c).addMain(specs, "3");

        // The total comes back as a string, so it is compared with "6".
        HospitalList all = hosps.getAll(0, 150);
        assertEquals("6", all.getTotal());
        HospEn xiehe = hosps.getHospEn("3");
        assertEquals("福建医科大学附属协和医院", xiehe.getHosp_name());
        assertEquals("7", xiehe.getBook_days());
        assertEquals(0, xiehe.getBookstarttype());
        assertEquals("0591", xiehe.getCity_code());
        // Reads one page of the 0591 list and checks the alias of its first entry.
        assertEquals("市二", hosps.getPageList("0591", 4, 1).getHosp().get(0).getAlias());
        SpecialtyList cached = new SpecialtyDAO(c).getPageList("3", 1, 5);
        // The cached total is "3", but only the first two names and their order are checked.
        assertEquals("3", cached.getTotal());
        assertEquals(List.of("外科", "儿科"), List.of(cached.getSpecialty().get(0).getSpecialty_name(),
                cached.getSpecialty().get(1).getSpecialty_name()));

        // another city replaces the whole table
        hosps.addMain(new HospitalBll(c).GetHospitalList("0592", 1, 150, 1).getT().getHosp(), "0592");
        // Two rows and none left for 0591 show the 0592 list replaced the table rather than adding
        // to it.
        assertEquals(2, hosps.getCount());
        assertEquals(0, hosps.getCount("0591"));
        // Hospital 4 comes from the 0592 list and keeps bookstarttype 1, where 协和 above had 0.
        assertEquals(1, hosps.getHospEn("4").getBookstarttype());
    }

    @Test
    public void upgradeAddsTheLaterColumnsAndKeepsTheRows() {
        // Old schema: hosp lacks hosp_name, book_days and bookstarttype, and neither cache nor
        // chat_record exists.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(c.getDatabasePath("old.db"), null);
        old.execSQL("create table hosp (hosp_id varchar(50) primary key,alias varchar(20),photo varchar(300),city_code varchar(10))");
        old.execSQL("create table specialty (specialty_id varchar(50) primary key,specialty_name varchar(50),photo varchar(300),hosp_id varchar(50))");
        old.execSQL("insert into hosp (hosp_id,alias,photo,city_code) values (?,?,?,?)", new Object[] {"1", "省立", "", "0591"});
        // Version 1 makes the helper, opened at 6, upgrade from 1 to 6.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DBOpenHelper(c, "old.db", null, 6).getWritableDatabase();
        // Naming the later columns makes this query fail unless the upgrade added them;
        // moveToFirst proves the row survived.
        Cursor h = db.rawQuery("select hosp_id, hosp_name, book_days, bookstarttype from hosp", null);
        assertTrue(h.moveToFirst());
        assertEquals("1", h.getString(0));
        h.close();
        // Closed at once; compiling the query is enough to show both columns exist on specialty.
        db.rawQuery("select book_days, bookstarttype from specialty", null).close();
        Cursor t = db.rawQuery("select name from sqlite_master where type='table' and name in ('cache','chat_record')", null);
        // A count of 2 means both tables were created.
        assertEquals(2, t.getCount());
        t.close();
        db.close();
    }
}

package obvatia.dal.plant;

import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Persists the plants (PLANT): code, name and language.
 */
@Repository
public class PDPlant extends PersistenceDelegate<Plant>
{
	public PDPlant()
	{
		CREATE = " insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values ( " + getParams(4) + " )";
		STORE = " update PLANT set CODE = ?, NAME = ?, LANGUAGE_ID = ? where PLANT_ID = ? ";
		REMOVE = " delete from PLANT where PLANT_ID = ? ";
		LOAD = " select PLANT_ID, CODE, NAME, LANGUAGE_ID from PLANT where PLANT_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Plant plant) throws Exception
	{
		stmt.setLong(1, plant.getID());
		try (ResultSet rs = stmt.executeQuery())
		{
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			plant.setID(rs.getLong(1));
			plant.setCode(rs.getString(2));
			plant.setName(rs.getString(3));
			long languageID = rs.getLong(4);
			plant.setLanguage(rs.wasNull() ? null : new Language(languageID));
		}
	}

	@Override
	public long create(PreparedStatement stmt, Plant plant, long sysUserID) throws Exception
	{
		long id = getTableNextID(Transaction.getConnection(), "PLANT");
		stmt.setLong(1, id);
		stmt.setString(2, plant.getCode());
		stmt.setString(3, plant.getName());
		stmt.setObject(4, plant.getLanguage() == null ? null : Long.valueOf(plant.getLanguage().getID()));
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Plant plant, long sysUserID) throws Exception
	{
		stmt.setString(1, plant.getCode());
		stmt.setString(2, plant.getName());
		stmt.setObject(3, plant.getLanguage() == null ? null : Long.valueOf(plant.getLanguage().getID()));
		stmt.setLong(4, plant.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}
}

/*
 * Declares the delegate for QualityGrade records with grade lookups by flags, priority, business
 * unit or code, plus four price calculations that take a stock definition or reservation object
 * and return a double. The price methods declare SQLException while the lookups declare
 * ServerArchipelException, so callers handle the two groups differently.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.GradeDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public interface IPDQualityGrade extends IPersistenceDelegate<QualityGrade> {
	
	/**
	 * Returns a grade id as a long, while the next two return a full QualityGrade; the
	 * three-argument overload adds a third boolean.
	 */
	public long getQualityGradeForConversion(boolean b) throws ServerArchipelException;
	public QualityGrade getQualityGradeForHighPriority(boolean b, boolean key_slf) throws ServerArchipelException;
	QualityGrade getQualityGradeForHighPriority(boolean b, boolean key_slf, boolean flag) throws ServerArchipelException;

	public double callPurchasePrice(StockDefinitionPerItem stockDefinitionPerItem) throws SQLException;
	public double calcPriceIncreaseFifo(StockReservationPerGrade stockReservationPerGrade) throws SQLException;
	public double callGetAvgPurchasePrice(StockReservationPerGrade stockReservationPerGrade) throws SQLException;
	public double callGetFixedSettlePriceAtDate(StockReservationPerGrade stockReservationPerGrade) throws SQLException;
	
	/**
	 * Takes the priority as an int and returns a typed list of grades.
	 */
	public ArrayList<QualityGrade> getQualityGradesWithHigherPriority(int gradePriority)throws ServerArchipelException;
	public ArrayList<QualityGrade> getAllApplicableQualityGrades(long businessUnitId)throws ServerArchipelException;
	
	public boolean isQualityGradeNewGarment(long grade) throws ServerArchipelException;
	List<GradeDTO> getAllGradesForRA() throws ServerArchipelException;

	/**
	 * Resolves a string code to a long grade id.
	 */
	long getQualityGradeByCode(String code) throws ServerArchipelException;
}

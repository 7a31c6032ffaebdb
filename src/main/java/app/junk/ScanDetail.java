/*
 * Plain holder for one md5's verdict: virus name, risk score and category, engine name, cloud
 * verdict, plus localized description and category texts. Fields are package-private, so classes
 * in this package can read or write them without the accessors.
 */
package app.junk;

/**
 * ScanDetail entity contains md5, virusName, riskCategory and engineName
 * 
 *
 */
public class ScanDetail {

	String md5;
	String virusName;
	/**
	 * Defaults to 0 until set, unlike AppInfo2, whose score starts at -1.
	 */
	int riskScore;
	String riskCategory;
	String engineName;
	String cloudVerdict;
	
	/**
	 * The md5 is set only here; there is no setter for it.
	 */
	public ScanDetail(String md5){
		this.md5 = md5;
	}
	
	public String getMd5() {
		return md5;
	}
	

	public void setVirusName(String virusName) {
		this.virusName = virusName;
	}
	
	public String getVirusName() {
		return virusName;
	}
	
	public void setRiskCategory(String riskCategory) {
		this.riskCategory = riskCategory;
	}
	
	public String getRiskCategory() {
		return riskCategory;
	}
	
	public void setEngineName(String engineName) {
		this.engineName = engineName;
	}
	
	public String getEngineName() {
		return engineName;
	}
	
	public void setCloudVerdict(String cloudVerdict) {
		this.cloudVerdict = cloudVerdict;
	}
	
	public String getCloudVerdict() {
		return cloudVerdict;
	}
	
	public int getRiskScore() {
		return riskScore;
	}
	
	public void setRiskScore(int riskScore) {
		this.riskScore = riskScore;
	}
	

	String descZh;
	String descEn;
	String categoryZh;
	String categoryEn;

	public String getDescZh() {
		return descZh;
	}

	public void setDescZh(String descZh) {
		this.descZh = descZh;
	}

	public String getDescEn() {
		return descEn;
	}

	public void setDescEn(String descEn) {
		this.descEn = descEn;
	}

	public String getCategoryZh() {
		return categoryZh;
	}

	public void setCategoryZh(String categoryZh) {
		this.categoryZh = categoryZh;
	}

	public String getCategoryEn() {
		return categoryEn;
	}

	public void setCategoryEn(String categoryEn) {
		this.categoryEn = categoryEn;
	}
}

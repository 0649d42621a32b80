/*
 * Pairs a twitter4j Status with its JSON text. A null status is replaced by a NotFoundStatus with
 * JSON "{}", so getStatus never returns null. The one-argument constructor takes the raw JSON
 * twitter4j kept for that status. packingBatch wraps each status of a list in order.
 */
package meldaVia;

import java.util.LinkedList;
import java.util.List;

import twitter4j.Status;
import twitter4j.TwitterObjectFactory;

public class ExcessivePackage {
	private Status noumenon;
	private String giveaways; //獲得されたJSON
	
	public ExcessivePackage(Status product, String giveaways){
		if(product != null){
			this.noumenon = product;
			this.giveaways = giveaways;
		}else if(product instanceof NotFoundStatus){
			this.noumenon = product;
			this.giveaways = "{}";
		}else{
			this.noumenon = new NotFoundStatus();
			this.giveaways = "{}";
		}
	}
	
	public ExcessivePackage(Status product){
		if(product != null){
			this.noumenon = product;
			this.giveaways = TwitterObjectFactory.getRawJSON(product);
		}else if(product instanceof NotFoundStatus){
			this.noumenon = product;
			this.giveaways = "{}";
		}else{
			this.noumenon = new NotFoundStatus();
			this.giveaways = "{}";
		}
	}
	
	public Status getStatus(){
		return this.noumenon;
	}
	
	public String getJSON(){
		return this.giveaways;
	}
	
	public static ExcessivePackage packing(Status product){
		return new ExcessivePackage(product);
	}
	
	public static List<ExcessivePackage> packingBatch(List<Status> products){
		List<ExcessivePackage> overPackages = new LinkedList<ExcessivePackage>();
		for(Status product: products){
			overPackages.add(new ExcessivePackage(product));
		}
		return overPackages;
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj instanceof ExcessivePackage){
			// Equality and hashCode both come from the status alone, so two packages with equal
			// statuses match even if their JSON text differs.
			return this.noumenon.equals(((ExcessivePackage)obj).getStatus());
		}else{
			return false;
		}
	}
	
	@Override
	public int hashCode(){
		return this.noumenon.hashCode();
	}
}

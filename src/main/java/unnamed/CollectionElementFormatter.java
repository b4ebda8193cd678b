package unnamed;

final class CollectionElementFormatter extends lv implements Qu {
	final Yt collection;

	@Override
	public final Object invoke(Object element) {
		// An element that is the collection itself is printed as "(this Collection)" instead of
		// through String.valueOf.
		return element == this.collection?(Object)"(this Collection)":(Object)String.valueOf(element);
	}

	CollectionElementFormatter(Yt collection) {
		super(1);
		this.collection = collection;
	}
}
